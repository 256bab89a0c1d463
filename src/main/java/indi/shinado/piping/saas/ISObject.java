package indi.shinado.piping.saas;

/** A record of the SaaS backend. */
public interface ISObject {
    String getString(String key);
}
