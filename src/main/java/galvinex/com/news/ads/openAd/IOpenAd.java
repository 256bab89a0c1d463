/*
 * Hosts say whether an ad may show now and hear when one shows and when it closes.
 */
package galvinex.com.news.ads.openAd;

/** An activity on which an app-open ad may show. */
public interface IOpenAd {
    boolean canShowOpenAd();

    void onOpenAdShowed();

    void onOpenAdDismissed();
}
