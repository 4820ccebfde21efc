/*
 * Int codes naming a share destination and content kind, checked by lint through @IntDef. The 27
 * constants are declared out of numeric order but cover every value from 0 to 26 exactly once, all
 * of them listed in the IntDef, so the next free code is 27.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

@IntDef(value = {ShareType.weixinText,
        ShareType.weixinImg,
        ShareType.weixinWeb,
        ShareType.weixinVideo,
        ShareType.timeLineText,
        ShareType.timeLineImg,
        ShareType.timeLineWeb,
        ShareType.weiboText,
        ShareType.weiboImg,
        ShareType.weiboVideo,
        ShareType.qZoneImgAndText,
        ShareType.qqImgAndText,
        ShareType.qqImg,
        ShareType.qqText,
        ShareType.qqVideo,
        ShareType.facebookImg,
        ShareType.facebookLink,
        ShareType.facebookVideo,
        ShareType.instagramText,
        ShareType.instagramImg,
        ShareType.instagramVideo,
        ShareType.lineText,
        ShareType.lineImg,
        ShareType.lineVideo,
        ShareType.twitterText,
        ShareType.twitterImg,
        ShareType.twitterVideo})
public @interface ShareType {
    int weixinText = 0;
    int weixinImg = 1;
    int weixinWeb = 2;
    int timeLineText = 3;
    int timeLineImg = 4;
    int timeLineWeb = 5;
    int weiboText = 6;
    int weiboImg = 7;
    // Out of order with the other QQ codes: qqImgAndText is 8 and qqImg is 9, so 10 went to this
    // QZone entry.
    int qZoneImgAndText = 10;
    int qqImgAndText = 8;
    int qqImg = 9;
    int facebookImg = 11;
    int facebookLink = 12;
    int instagramText = 13;
    int instagramImg = 14;
    int lineText = 15;
    int lineImg = 16;
    int twitterText = 24;
    int twitterImg = 25;
    // The video codes 17 to 23 are spread across platforms and declared apart from those
    // platforms' text and image codes, so read values rather than position.
    int facebookVideo = 17;
    int instagramVideo = 18;
    int lineVideo = 19;
    int twitterVideo = 26;
    int qqText = 20;
    int qqVideo = 21;
    int weiboVideo = 23;
    int weixinVideo = 22;
}
