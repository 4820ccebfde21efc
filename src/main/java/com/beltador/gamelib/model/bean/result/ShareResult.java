package com.beltador.gamelib.model.bean.result;

public class ShareResult extends BaseResult {


    private int type;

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
     * Collapses an incoming share code into one of the eight platform values, 0 to 7. Any code not
     * listed, such as 20 or a negative number, falls through to twitterShareType (7).
     */
    private int transformType(int t) {
        switch (t) {
            case 12://facebook app
            case 11://facebook
            case 17://message model
                return facebookShareType;
            case 13://ins
            case 14:
            case 18:
                return instagramShareType;
            case 15://line
            case 16:
            case 19:
                return lineShareType;
            case 0://微信
            case 1://朋友圈
            case 2:
            case 3://图片 微信
            case 4:
            case 5:
            case 22:
                return weixinShareType;
            case 6://微博
            case 7:
            case 23:
                return weiboShareType;
            case 8://QQ
            case 9:
            case 21://图片
                return qqShareType;
            case 10://qzone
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
     * Stores the mapped value, not the raw code, so getType returns a platform value. For example,
     * setType(17) makes getType() return 4, and setType(22) makes it return 0.
     */
    public void setType(int type) {
        this.type = this.transformType(type);
    }
}
