package com.beltador.oversea;

/**
 * One Google Play purchase: the product, and the game's order and role ids, which GooglePay
 * passes as the obfuscated profile and account ids.
 */
public class UPayParams {

  private String orderId;
  private String productId;
  private String roleId;

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getRoleId() {
    return roleId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }
}
