/*
 * Holds the id and platform of a share result. setType does not keep its argument: it passes a
 * ShareType constant through transformType and stores one of eight platform codes, 0 to 7, so
 * getType returns that code and never the original ShareType value. shareId is stored and returned
 * unchanged.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.constant.ShareType;

public class ShareResult extends BaseResult {


    private int type;

    /**
     * Fixed per-instance platform codes that transformType returns; they are never reassigned.
     */
    private int weixinShareType = 0;
    private int weiboShareType = 1;
    private int qqShareType = 2;
    private int qZoneShareType = 3;
    private int facebookShareType = 4;
    private int instagramShareType = 5;
    private int lineShareType = 6;
    private int twitterShareType = 7;

    private int shareId;

    /**
     * Collapses each platform's text, image, link, web and video variants into one code. For
     * example ShareType.weiboImg gives 1, ShareType.timeLineWeb gives 0 like the other weixin
     * variants, and qZoneImgAndText gives 3. Any value with no case, including unknown integers,
     * falls to default and gives 7.
     */
    private int transformType(int shareType) {
        switch (shareType) {
            case ShareType.facebookLink://facebook app
            case ShareType.facebookImg://facebook
            case ShareType.facebookVideo://message model
                return facebookShareType;
            case ShareType.instagramText://ins
            case ShareType.instagramImg:
            case ShareType.instagramVideo:
                return instagramShareType;
            case ShareType.lineText://line
            case ShareType.lineImg:
            case ShareType.lineVideo:
                return lineShareType;
            case ShareType.weixinText://微信
            case ShareType.weixinImg://朋友圈
            case ShareType.weixinWeb:
            case ShareType.timeLineText://图片 微信
            case ShareType.timeLineImg:
            case ShareType.timeLineWeb:
            case ShareType.weixinVideo:
                return weixinShareType;
            case ShareType.weiboText://微博
            case ShareType.weiboImg:
            case ShareType.weiboVideo:
                return weiboShareType;
            case ShareType.qqImgAndText://QQ
            case ShareType.qqImg:
            case ShareType.qqVideo://图片
                return qqShareType;
            case ShareType.qZoneImgAndText://qzone
                return qZoneShareType;
            default:
                return twitterShareType;
        }
    }

    public int getShareId() {
        return shareId;
    }

    public int getType() {
        return type;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    /**
     * Because the mapped code is stored, passing getType's result back into setType treats it as a
     * ShareType value and may change it.
     */
    public void setType(int type) {
        this.type = this.transformType(type);
    }
}
