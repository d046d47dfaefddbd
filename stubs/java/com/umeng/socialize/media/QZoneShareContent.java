// Stand-in for the Umeng share SDK, which no registry serves: share content for one platform.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
