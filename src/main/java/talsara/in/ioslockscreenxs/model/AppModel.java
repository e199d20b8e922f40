/*
 * Represents one installed app as a name, subtitle, package, activity name, numeric id and icon,
 * and lets it be sorted by name and passed through a Parcel. The constructors fill different
 * subsets of fields, and any field a constructor skips keeps its Java default, except
 * activityName, which starts as an empty string. A Parcel carries only the four text fields and
 * the id, so the icon is lost when a copy is rebuilt from a Parcel.
 */
package talsara.in.ioslockscreenxs.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/*
 * This class defines the application Model
 * Each installed application in mobile is represented by an object of this class.
 * */
public class AppModel implements Parcelable, Comparable<AppModel> {
    
    /**
     * Held only in memory: writeToParcel leaves it out, so an instance rebuilt through CREATOR has
     * a null icon.
     */
    private Drawable icon;
    private String name;

    private String title;

    private String pack;

    /**
     * Starts as an empty string rather than null; only the six-argument constructor, the Parcel
     * constructor and the setter replace it.
     */
    private String activityName = "";

    private int _id;

    public AppModel() {
    }

    public AppModel(int mID, String mAppName, String mTitle, String mPckName, String mActivityName, Drawable mAppIcon) {
        _id = mID;
        name = mAppName;
        title = mTitle;
        pack = mPckName;
        activityName = mActivityName;
        icon = mAppIcon;

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, title, pack,
     * activityName, _id); changing either side alone shifts every later value.
     */
    protected AppModel(Parcel in) {
        name = in.readString();
        title = in.readString();
        pack = in.readString();
        activityName = in.readString();
        _id = in.readInt();
    }

    /**
     * The package name comes first here and in the constructor that takes a subtitle, but second
     * in the constructor that takes an int id, so check the argument order at each call.
     */
    public AppModel(String packageName, String appName, Drawable img) {
        this.pack = packageName;
        this.icon = img;
        this.name = appName;
    }

    public AppModel(String appName, String packageName, Drawable icon, int iD) {
        this.name = appName;
        this.pack = packageName;
        this.icon = icon;
        this._id = iD;
    }

    public AppModel(String packageName, String appName, String sub, Drawable img) {
        this.pack = packageName;
        this.icon = img;
        this.name = appName;
        this.title = sub;
    }

    /**
     * @return the icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    /**
     * @return the packageName
     */
    public String getPack() {
        return pack;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPack(String packageName) {
        this.pack = packageName;
    }

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * @return the activityName
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * @param activityName the activityName to set
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public int describeContents() {
        // Zero, meaning no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(pack);
        dest.writeString(activityName);
        dest.writeInt(_id);
    }

    @Override
    public int compareTo(AppModel o) {
        // Orders by name ignoring case, so "apple" sorts before "Banana"; a null name on either
        // side throws NullPointerException.
        return this.getName().toLowerCase().compareTo(o.getName().toLowerCase());
    }

    /**
     * Android reads this public static field to rebuild instances; createFromParcel goes through
     * the protected Parcel constructor.
     */
    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
