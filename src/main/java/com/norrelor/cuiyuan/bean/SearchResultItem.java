/*
 * Public-field holder: datas carries a ShopInfo, searchType an int.
 */
package com.norrelor.cuiyuan.bean;

public class SearchResultItem {
   public String searchKeyword;   //keyword
   public String topText;
   public String bottomText;
   public ShopInfo datas;
   public int searchType;
}
