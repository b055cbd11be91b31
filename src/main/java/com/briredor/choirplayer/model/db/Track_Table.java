/*
 * Declares one static property per Track column, each built in the static initializer from
 * Track.class and the column name. Two lookups are offered over them: getAllColumnProperties lists
 * all seventeen in the order Track_Container binds them, and getProperty resolves a name to its
 * property. PROPERTY_CONVERTER exposes that name lookup through fromName.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.e;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Track_Table {
   /**
    * Resolves a name by delegating to getProperty, so an unknown name throws
    * IllegalArgumentException rather than returning null.
    */
   public static final a_2 PROPERTY_CONVERTER = new a_2() {
      public d fromName(String propertyName) {
         return Track_Table.getProperty(propertyName);
      }
   };
   public static final h<String> artist;
   public static final h<String> band;
   public static final h<String> decade;
   public static final h<String> description;
   public static final h<String> genre;
   public static final f id;
   public static final h<Boolean> isOwned;
   public static final h<String> key;
   public static final h<String> partURL;
   public static final h<String> productID;
   public static final h<String> sampleURL;
   public static final h<Boolean> shouldDownload;
   public static final e skillLevel;
   public static final h<String> title;
   public static final h<String> updatedDate;
   public static final h<String> group;
   public static final h<String> subGroup;

   static {
      // The properties are assigned here, after PROPERTY_CONVERTER is created. That is harmless
      // because the converter only calls getProperty when it is used, not during its own
      // initialization.
      id = new f(Track.class, "id");
      updatedDate = new h<>(Track.class, "updatedDate");
      title = new h<>(Track.class, "title");
      artist = new h<>(Track.class, "artist");
      decade = new h<>(Track.class, "decade");
      key = new h<>(Track.class, "key");
      skillLevel = new e(Track.class, "skillLevel");
      sampleURL = new h<>(Track.class, "sampleURL");
      description = new h<>(Track.class, "description");
      productID = new h<>(Track.class, "productID");
      genre = new h<>(Track.class, "genre");
      partURL = new h<>(Track.class, "partURL");
      band = new h<>(Track.class, "band");
      group = new h<>(Track.class, "group");
      subGroup = new h<>(Track.class, "subGroup");
      shouldDownload = new h<>(Track.class, "shouldDownload");
      isOwned = new h<>(Track.class, "isOwned");
   }

   public static final d[] getAllColumnProperties() {
      // Builds a new array on every call, with id first and the rest in the same order as
      // Track_Container's columnMap and bind indexes.
      return new d[]{id, updatedDate, title, artist, decade, key, skillLevel, sampleURL, description, productID, genre, partURL, band, group, subGroup, shouldDownload, isOwned};
   }

   public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
      // The name is passed through QueryBuilder.quoteIfNeeded before matching, which is why the
      // cases are written in backticks: both title and `title` resolve to title. The string switch
      // is case-sensitive, so Title falls through to the exception below.
      switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`":
         return id;
      case "`updatedDate`":
         return updatedDate;
      case "`title`":
         return title;
      case "`artist`":
         return artist;
      case "`decade`":
         return decade;
      case "`key`":
         return key;
      case "`skillLevel`":
         return skillLevel;
      case "`sampleURL`":
         return sampleURL;
      case "`description`":
         return description;
      case "`productID`":
         return productID;
      case "`genre`":
         return genre;
      case "`partURL`":
         return partURL;
      case "`band`":
         return band;
      case "`group`":
         return group;
      case "`subGroup`":
         return subGroup;
      case "`shouldDownload`":
         return shouldDownload;
      case "`isOwned`":
         return isOwned;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
      }
   }
}
