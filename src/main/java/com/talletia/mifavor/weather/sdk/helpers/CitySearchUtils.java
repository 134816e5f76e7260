/*
 * Helpers for city search and for merging bilingual city lists: a fixed set of four names checked
 * by isSpecialCity, suffix trimming of a place name, and two methods that copy one language's name
 * fields onto the cities of the other list when their location keys match case-insensitively. The
 * merge methods change the City objects of their first list in place and rely on isListEmpty and
 * isSame for their guards and matching.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import android.text.TextUtils;

import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;

public class CitySearchUtils {
  /**
   * Filled once by the static block and only read afterwards; lookups use ArrayList.contains, so
   * matching is exact and case-sensitive.
   */
  private static final ArrayList<String> SPECIAL_CITIES = new ArrayList<>();

  static {
    SPECIAL_CITIES.add("北京");
    SPECIAL_CITIES.add("天津");
    SPECIAL_CITIES.add("上海");
    SPECIAL_CITIES.add("重庆");
  }

  /**
   * is a small number of municipal cities:
   * such as the capital: Beijing and Special Municipalities: chongqing,tianjin,beijing,shanghai etc
   */
  public static boolean isSpecialCity(String name) {
    if (name != null && SPECIAL_CITIES.contains(name)) {
      return true;
    }
    return false;
  }

  public static String getDistrictCanBeSearched(String name) {
    if (!TextUtils.isEmpty(name)) {
      // Only the first suffix that matches, in the order checked, is handled, and replace drops
      // every occurrence of that character, not just the trailing one; null, empty or unsuffixed
      // names come back unchanged.
      if (name.endsWith("区")) {
        return name.replace("区", "");
      } else if (name.endsWith("县")) {
        return name.replace("县", "");
      } else if (name.endsWith("市")) {
        return name.replace("市", "");
      }
    }
    return name;
  }

  public static void appendEnglishNameForCities(ArrayList<City> cnCities, ArrayList<City> enCities) {
    if (isListEmpty(cnCities)) {
      return;
    }
    if (isListEmpty(enCities)) {
      return;
    }

    // Each city of the first list takes the English fields of the first city in the second list
    // whose location key matches; cities with no match, or with a null key, keep their fields.
    for (City city : cnCities) {
      if (city == null) {
        continue;
      }
      for (City enCity : enCities) {
        if (enCity == null) {
          continue;
        }
        if (isSame(city.getLocationKey(), enCity.getLocationKey())) {
          city.setNameEn(enCity.getNameEn());
          city.setCityNameEn(enCity.getCityNameEn());
          city.setProvinceEn(enCity.getProvinceEn());
          city.setCountryEn(enCity.getCountryEn());
          break;
        }
      }
    }
  }

  public static void appendChineseNameForCities(ArrayList<City> enCities,
                                                ArrayList<City> cnCities) {
    if (isListEmpty(enCities)) {
      return;
    }
    if (isListEmpty(cnCities)) {
      return;
    }

    for (City city : enCities) {
      if (city == null) {
        continue;
      }
      for (City cnCity : cnCities) {
        if (cnCity == null) {
          continue;
        }
        if (isSame(city.getLocationKey(), cnCity.getLocationKey())) {
          city.setName(cnCity.getName());
          city.setCityName(cnCity.getCityName());
          city.setProvince(cnCity.getProvince());
          city.setCountry(cnCity.getCountry());
          break;
        }
      }
    }
  }

  public static boolean isListEmpty(ArrayList<City> list) {
    if (list == null || list.size() == 0) {
      return true;
    }
    return false;
  }

  public static boolean isSame(String item1, String item2) {
    if (item1 == null) {
      return false;
    }

    return item1.equalsIgnoreCase(item2);
  }

  public static boolean contains(String name, String key) {
    if (name == null) {
      return false;
    }
    if (key == null) {
      return false;
    }

    if (name.contains(key)) {
      return true;
    } else {
      return false;
    }
  }

}
