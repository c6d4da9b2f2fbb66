/*
 * Parses a category group from JSON into a small tree: the group holds Children entries, and each
 * child holds Categories with a name and a code. create makes a fresh group and fills it through
 * createFromJson, which skips array entries that are not objects. Children and Categories can pass
 * through Android Parcels, and each child also keeps its source JSON, which is given the group's
 * name under "childName" before being stored.
 */
package ru.alsatia.reception.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class CategoryGroups implements JsonParseable<CategoryGroups> {
  int id;
  String name;
  ArrayList<Children> children = new ArrayList<>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public ArrayList<Children> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<Children> children) {
    this.children = children;
  }

  @Override
  public CategoryGroups create(JSONObject object) {
    // Fills a new instance rather than the receiver, so the object create is called on stays
    // unchanged.
    return new CategoryGroups().createFromJson(object);
  }

  /**
   * Mutates this object and appends to its existing children list, so calling it twice on one
   * instance duplicates the children.
   */
  public CategoryGroups createFromJson(JSONObject jsonObject)
  {
    id = jsonObject.optInt("id");
    name = jsonObject.optString("name");

    JSONArray jsonArray = jsonObject.optJSONArray("children");
    // A missing or non-array "children" value leaves an empty list and no error.
    if (jsonArray == null) {
      return this;
    }

    int length = jsonArray.length();
    for (int i = 0; i < length; i++) {
      JSONObject obj = jsonArray.optJSONObject(i);
      if (obj != null)
        children.add(new Children(name, obj));
    }

    return this;
  }

  public static class Categories implements Parcelable, Serializable {

    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
      @Override
      public Categories createFromParcel(Parcel in) {
        return new Categories(in);
      }

      @Override
      public Categories[] newArray(int size) {
        return new Categories[size];
      }
    };
     public String name;
     public String code;

    public Categories(JSONObject categories)
    {
      name = categories.optString("name");
      code = categories.optString("code");
    }

    public Categories(String name, String code) {
      this.name = name;
      this.code = code;
    }

    /**
     * Reads name then code, the same order writeToParcel writes them.
     */
    protected Categories(Parcel in) {
      name = in.readString();
      code = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(name);
      parcel.writeString(code);
    }

    @Override
    public String toString() {
      return String.format("name: %s, code: %s", name, code);
    }
  }

  public static class Children implements Parcelable, Serializable {

    public static final Creator<Children> CREATOR = new Creator<Children>()
    {
      @Override
      public Children createFromParcel(Parcel in) {
        return new Children(in);
      }

      @Override
      public Children[] newArray(int size) {
        return new Children[size];
      }
    };
     public List<Categories> categories = new ArrayList<>();
     public String name;
     public String img;
     public String childName;
     public String uid;
     public int id;
    private int infoId;
     /**
      * Not written to the Parcel, so after unparcelling this stays null.
      */
     public  JSONObject obj;

    /**
     * Must read in exactly the order writeToParcel writes: name, img, childName, uid, id, infoId,
     * then categories.
     */
    protected Children(Parcel in) {
      name = in.readString();
      img = in.readString();
      childName = in.readString();
      uid = in.readString();
      id = in.readInt();
      infoId = in.readInt();
      categories = in.createTypedArrayList(Categories.CREATOR);
    }

    public Children(String parentName, JSONObject jsonObject) {

      // A null object leaves every field at its default and the categories list empty.
      if (jsonObject == null) return;

      id = jsonObject.optInt("id");
      infoId = jsonObject.optInt("info_id");
      name = jsonObject.optString("name");
      img = jsonObject.optString("img");
      uid = jsonObject.optString("uid");

      if (parentName != null)
      {
        try
        {
          // put changes the caller's JSON object itself, so the source element in the group's
          // array gains the "childName" key too.
          jsonObject.put("childName", parentName);
        }
        catch (JSONException e) {e.printStackTrace();}
      }

      obj = jsonObject;

      // Read back from the JSON, so it is the parent name when one was given; otherwise it is any
      // existing "childName" value or an empty string.
      childName = jsonObject.optString("childName");

        JSONArray array = jsonObject.optJSONArray("categories");
        // Without a "categories" array the list stays empty.
        if (array == null) return;


      int length = array.length();
      for (int i = 0; i < length; i++) {
        JSONObject object = array.optJSONObject(i);
        if (object != null)
          categories.add(new Categories(object));
      }
    }

    public int getInfoId() {
      return infoId;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(name);
      parcel.writeString(img);
      parcel.writeString(childName);
      parcel.writeString(uid);
      parcel.writeInt(id);
      parcel.writeInt(infoId);
      parcel.writeTypedList(categories);
    }
  }
}
