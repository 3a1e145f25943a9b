/*
 * Builds store package records from JSON. parseAll turns each array element into a StorePackage.
 * Its constructor copies the package fields, parses the textual usd_cost, builds the product list,
 * and then reads extra values out of the description text. The accessors expose the identifiers,
 * the SKU (taken from mtxIdentifier) and a display name derived from the product list.
 */
package com.meldelix.scramble;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class StorePackage implements PurchasableItem
{
  public Date availableEnd;
  public Date availableStart;
  public int coinCost;
  public String description;
  public boolean descriptionLoc;
  public String descriptionImage;
  public boolean descriptionImageLoc;
  public boolean isNew;
  public String mtxIdentifier;
  public boolean onSale;
  public int onSaleCost;
  public Date onSaleUntil;
  public boolean oneBuy;
  public String packageIdentifier;
  public String packageName;
  public boolean packageNameLoc;
  public boolean purchased;
  public int storePriority;
  public String subtitle; 

  public String storeTab;
  public String storeSubtab;
  public String thumbnailImage;
  public boolean thumbnailImageLoc;
  public double usdCost;

  public List<PackageProduct> products;
  public String name;
  public double nonSalePrice;
  public int bonus;
  public int bonusPct;

  /**
   * Leaves every field at its default, so products stays null here; that is why getFirstProduct
   * and findProductByIdentifier check for null.
   */
  public StorePackage()
  {
  }

  public StorePackage(JsonObject in)
  {
    availableEnd = JsonUtils.getDate(in, "available_end");
    availableStart = JsonUtils.getDate(in, "available_start");
    coinCost = JsonUtils.getIntOrZero(in, "coin_cost");
    description = JsonUtils.getStringOrEmpty(in, "description");
    descriptionLoc = JsonUtils.getBooleanOr(in, "description_loc", false);
    descriptionImage = JsonUtils.getStringOrEmpty(in, "description_image");
    descriptionImageLoc = JsonUtils.getBooleanOr(in, "description_image_loc",
        false);
    isNew = JsonUtils.getBooleanOr(in, "is_new", false);
    mtxIdentifier = JsonUtils.getStringOrEmpty(in, "mtx_identifier");
    onSale = JsonUtils.getBooleanOr(in, "on_sale", false);
    onSaleCost = JsonUtils.getIntOrZero(in, "on_sale_cost");
    onSaleUntil = JsonUtils.getDate(in, "on_sale_until");
    oneBuy = JsonUtils.getBooleanOr(in, "one_buy", false);
    packageIdentifier = JsonUtils.getStringOrEmpty(in, "package_identifier");
    packageName = JsonUtils.getStringOrEmpty(in, "package_name");
    packageNameLoc = JsonUtils.getBooleanOr(in, "package_name_loc", false);
    purchased = JsonUtils.getBooleanOr(in, "purchased", false);
    storePriority = JsonUtils.getIntOrZero(in, "store_priority");
    storeTab = JsonUtils.getStringOrEmpty(in, "store_tab");
    storeSubtab = JsonUtils.getStringOrEmpty(in, "store_subtab");
    thumbnailImage = JsonUtils.getStringOrEmpty(in, "thumbnail_image");
    thumbnailImageLoc = JsonUtils.getBooleanOr(in, "thumbnail_image_loc",
        false);
    
    // usd_cost arrives as text: "4.99" becomes 4.99, while a blank or unparsable value leaves
    // usdCost at 0.0 because the exception is swallowed.
    String usdCostText = JsonUtils.getStringOrEmpty(in, "usd_cost");
    if (usdCostText != null && usdCostText.length() > 0)
    {
      try
      {
        usdCost = Double.parseDouble(usdCostText);
      }
      catch (NumberFormatException e)
      {
      }
    }

    JsonArray array = JsonUtils.getJsonArray(in, "package_products");
    products = parseProducts(array);
    // Must run after description is assigned, since it parses that field and overwrites name,
    // bonus, bonusPct and nonSalePrice.
    applyDescriptionAttributes();
  }

  /**
   * A null array yields an empty list rather than null. Each element must be a JSON object,
   * otherwise Gson's getAsJsonObject throws.
   */
  private static ArrayList<PackageProduct> parseProducts(JsonArray in)
  {
    int size;
    if (in == null)
    {
      size = 0;
    }
    else
    {
      size = in.size();
    }

    ArrayList<PackageProduct> ret = new ArrayList<PackageProduct>(size);
    for (int i = 0; i < size; ++i)
    {
      JsonElement element = in.get(i);
      JsonObject json = element.getAsJsonObject();
      ret.add(new PackageProduct(json));
    }

    return ret;
  }

  // Reads "Key:Value" pairs separated by ';' from the description.
  private void applyDescriptionAttributes()
  {
    if (description == null || description.length() == 0)
    {
      return;
    }
    String[] temp = description.split(";");
    // Walks the segments from last to first, so when a key repeats, the earliest occurrence is
    // written last and wins. For example, "Bonus:5;Bonus:10" leaves bonus at 5.
    for (int i = temp.length - 1; i >= 0; --i)
    {
      if (temp[i].length() == 0)
      {
        continue;
      }

      // Splits on every colon, so "Name:A:B" sets name to "A". Keys are matched case-sensitively.
      String[] keyValPair = temp[i].split(":");
      if (keyValPair.length < 2)
      {
        continue;
      }

      if (keyValPair[1].length() == 0)
      {
        continue;
      }

      if ("Name".equals(keyValPair[0]))
      {
        if (keyValPair.length > 1 && keyValPair[1].length() > 0)
        {
          name = keyValPair[1];
        }
      }
      else if ("Bonus".equals(keyValPair[0]))
      {
        // A non-numeric value makes parseInt throw NumberFormatException, which escapes the
        // constructor, unlike the usd_cost handling above.
        bonus = Integer.parseInt(keyValPair[1]);
      }
      else if ("BonusPct".equals(keyValPair[0])
          || "PctMore".equals(keyValPair[0]))
      {
        bonusPct = Integer.parseInt(keyValPair[1]);
      }
      else if ("NonSalePrice".equals(keyValPair[0]))
      {
        nonSalePrice = Double.parseDouble(keyValPair[1]);
      }
    }
  }

  /**
   * A null array gives an empty list. Elements are converted in order, one StorePackage each.
   */
  public static ArrayList<StorePackage> parseAll(JsonArray in)
  {
    int size;
    if (in == null)
    {
      size = 0;
    }
    else
    {
      size = in.size();
    }

    ArrayList<StorePackage> ret = new ArrayList<StorePackage>(size);
    for (int i = 0; i < size; ++i)
    {
      JsonElement element = in.get(i);
      JsonObject begin = element.getAsJsonObject();
      ret.add(new StorePackage(begin));
    }

    return ret;
  }

  public PackageProduct getFirstProduct()
  {
    // Returns null when there are no products, or when products was never set.
    if (products != null && products.size() > 0)
    {
      return products.get(0);
    }
    else
    {
      return null;
    }
  }

  public PackageProduct findProductByIdentifier(String value)
  {
    if (products != null)
    {
      Iterator<PackageProduct> iterator = products.iterator();
      while (iterator.hasNext())
      {
        PackageProduct product = iterator.next();
        // Matches value against productName and returns the first hit in list order, or null if
        // none matches.
        if (product.productName.equals(value))
        {
          return product;
        }
      }
    }
    return null;
  }

  public String getPackageIdentifier()
  {
    return packageIdentifier;
  }

  public String getPackageName()
  {
    return packageName;
  }

  @Override
  public String getItemSku()
  {
    return mtxIdentifier;
  }

  public double getUsdCost()
  {
    return usdCost;
  }

  public String getSubtitle()
  {
    return subtitle;
  }

  public String getDisplayName()
  {
    String ret;
    // With exactly one product the name is productName, a dot, then quantity: "coins" with 500
    // gives "coins.500". With zero or several products it falls back to the package identifier.
    if (CollectionUtils.isNullOrEmpty(products) || products.size() != 1)
    {
      ret = getPackageIdentifier();
    }
    else
    {
      PackageProduct product = products.get(0);
      ret = product.productName + "." + product.quantity;
    }
    return ret;
  }
}
