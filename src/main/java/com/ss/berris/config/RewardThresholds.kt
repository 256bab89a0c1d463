/*
 * Fixed invitation counts, kept in a companion so they are read without an instance.
 */
package com.ss.berris.config

/** How many invitations earn Premium and VIP. */
class RewardThresholds {
    companion object {
        val premiumThreshold = 3
        val vipThreshold = 10
    }
}
