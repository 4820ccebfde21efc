/*
 * A mutable holder for the values one share needs. Nothing here checks them, so which fields must
 * be filled depends on the type that USDKPlatform.share reads.
 */
package com.beltador.oversea;

/**
 * One share. The type picks the platform and the content: see USDKPlatform.share.
 */
public class ShareParams {

  /**
   * Starts at 0, like shareID, until its setter is called.
   */
  private int type;
  private int shareID;
  private String title;
  private String text;
  private String description;
  /**
   * Kept apart from webUrl and thumbImageUrl, so one share can carry a path and URLs together.
   */
  private String picturePath;
  private String webUrl;
  private String thumbImageUrl;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getShareID() {
    return shareID;
  }

  public void setShareID(int shareID) {
    this.shareID = shareID;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPicturePath() {
    return picturePath;
  }

  public void setPicturePath(String picturePath) {
    this.picturePath = picturePath;
  }

  public String getWebUrl() {
    return webUrl;
  }

  public void setWebUrl(String webUrl) {
    this.webUrl = webUrl;
  }

  public String getThumbImageUrl() {
    return thumbImageUrl;
  }

  public void setThumbImageUrl(String thumbImageUrl) {
    this.thumbImageUrl = thumbImageUrl;
  }
}
