/*
 * A StatsEvent subtype with no members of its own; only its type differs.
 */
package com.baidu.bdgame.sdk.account;

public class PageStatsEvent extends StatsEvent {
}
