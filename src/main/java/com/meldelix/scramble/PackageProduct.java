/*
 * Holds one product entry of a store package, each field copied from the matching snake_case key
 * of a JSON object through the JsonUtils helpers.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;

import java.util.Date;

public class PackageProduct
{
  public String productIdentifier;
  public String productName;
  public int quantity;
  public Date updatedAt;
  public String productType;

  public PackageProduct(JsonObject in)
  {
    productIdentifier = JsonUtils.getStringOrEmpty(in, "product_identifier");
    productName = JsonUtils.getStringOrEmpty(in, "product_name");
    quantity = JsonUtils.getIntOrZero(in, "quantity");
    updatedAt = JsonUtils.getDate(in, "updated_at");
    productType = JsonUtils.getStringOrEmpty(in, "product_type");
  }
}
