/*
 * Collects the string keys and action names that the app's parts share, grouped into nested
 * interfaces for service actions, passcode keys, update actions, settings keys, background options
 * and tags, plus loose static fields. Fields inside the interfaces are implicitly public, static
 * and final. None of this holds logic; each value only has to match wherever it is written and
 * read.
 */
package talsara.in.ioslockscreenxs.utils;

public class Const {


    /**
     * Each service action value is the same as its constant name.
     */
    public interface SERVICE {
        String ACTION_REMOVE_ALL_RECEIVER = "ACTION_REMOVE_ALL_RECEIVER";
        String ACTION_UPDATE_DATA_SHORTCUT_CHANGE = "ACTION_UPDATE_DATA_SHORTCUT_CHANGE";
        String ACTION_RESTART_SERVICE = "ACTION_RESTART_SERVICE";
        String ACTION_UPDATE_FULL_SCREEN_CHECK = "ACTION_UPDATE_FULL_SCREEN_CHECK";
        String ACTION_DEACTIVE_SERVICE = "ACTION_DEACTIVE_SERVICE";
    }

    public interface Passcode{
        String DB_PASSCODE_KEY = "db_ioslockscreen_passcode_key";
        String ENABLE_PASS_CODE = "ENABLE_PASS_CODE";
    }

    public static final String ACTION_UNREGISTER_ALL_CUSTOM_VIEW = "ACTION_UNREGISTER_ALL_CUSTOM_VIEW";

    /**
     * Many action values do not repeat their constant names (UPDATE_VIBRATION_ENABLE is
     * "update_vibrate_enable", UPDATE_SHOW_HIDE_BATERY_PERCENT is "update_show_hide_bat"), so
     * senders and receivers must both use the constant rather than retype a name.
     */
    public interface ACTION {
        String CALL_STATE_ACTION = "call_state_action";
        String NOTIFICATION_EVENT = "notification_event";
        String UPDATE_NOTIFICATION_THEME = "update_hg_battery_percentageotification_theme";
        String UPDATE_SHOW_HIDE_BATERY_PERCENT = "update_show_hide_bat";
        String UPDATE_PASS_CODE = "update_pass_code";
        String UPDATE_PASS_CODE_ENABLE = "update_pass_code_enable";
        String UPDATE_DOUBLETAP_UNLOCK = "update_doubletap_unlock";
        String UPDATE_CARRIER_NAME = "update_carrier_name";
        String UPDATE_HIDE_NON_CANCEL_CONTENT = "update_non_cancel_hide_content";
        String UPDATE_HIDE_CONTENT = "update_hide_content";
        String UPDATE_SLIDE_UNLOCK = "update_slide_unlock";
        String UPDATE_DATE_TIME_FORMAT = "update_date_time_format";
        String UPDATE_SOUND_ENABLE = "update_sound_enable";
        String UPDATE_DARK_LIGHT = "update_dark_light";
        String UPDATE_NOTCH_SUPPORT = "update_notch_support";
        String UPDATE_VIBRATION_ENABLE = "update_vibrate_enable";
    }

    /**
     * Unlike the interface members, this field and the next two are static but not final, so any
     * code can reassign them. The same holds for the String fields declared below, from
     * SAVE_ENABLE_SERVICE through WALLPAPER_DOWNLOAD_URL.
     */
    public static String COMPONENT_ACTIVE_MEDIA_DEFAULT = "COMPONENT_ACTIVE_MEDIA_DEFAULT";
    public static String PACKET_ACTIVE_MEDIA_DEFAULT = "PACKET_ACTIVE_MEDIA_DEFAULT";
    public static String MEDIA_APP_NAME_DEFAULT = "MEDIA_APP_NAME_DEFAULT";


    /**
     * Settings keys, each with the hg_ prefix; the two slide-theme keys end in _x and _8 and store
     * separate values.
     */
    public interface Setting {
        String HG_THEME_X = "hg_theme_x";

        String HG_EDIT_CARRIER_NAME = "hg_edit_carrier_name";
        String HG_SOUND = "hg_sound";
        String HG_HIDE_NOTIFICATION = "hg_hide_notification";
        String HG_HIDE_NON_CANCEL_NOTIFICATION = "hg_non_cancel_hide_notification";
        String HG_TIME_FORMAT = "hg_time_format";
        String HG_DARK_LIGHT = "hg_dark_light";
        String HG_NOTCH_SUPPORT_FORX = "hg_notch_support_forx";
        String HG_BATTERY_PERCENTAGE = "hg_battery_percentage";
        String HG_VIBRATION = "hg_vibration";
        String HG_EDIT_SLIDE_THEME_X = "hg_edit_slide_theme_x";
        String HG_EDIT_SLIDE_THEME_8 = "hg_edit_slide_theme_8";
        String HG_MUSIC_CONTROL = "hg_music_control";
        String HG_SCREEN_OFF = "hg_screen_off";
        String HG_CALL_CONTROL = "hg_call_control";
        String HG_DOUBLETAP_UNLOCK = "hg_doubletap_unlock";
      }

    public static String SAVE_ENABLE_SERVICE = "SAVE_ENABLE_SERVICE";

    public static String INTENT_ACTION_MAIN = "INTENT_ACTION_MAIN";

    public static String INTENT_EXTRA_ACESSIBILITY_PERMISSION = "INTENT_EXTRA_ACESSIBILITY_PERMISSION";
    public static String INTENT_EXTRA_CALL_PHONE_PERMISSION = "INTENT_EXTRA_CALL_PHONE_PERMISSION";
    public static String INTENT_EXTRA_SETTINGS_PERMISSION = "INTENT_EXTRA_SETTINGS_PERMISSION";
    public static String INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION = "INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION";
    public static String INTENT_EXTRA_GRANT_CAMERA_PERMISSION = "INTENT_EXTRA_GRANT_CAMERA_PERMISSION";
    public static String INTENT_EXTRA_GRANT_VOICE_PERMISSION = "INTENT_EXTRA_GRANT_VOICE_PERMISSION";
    public static String INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION = "INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION";
    public static String UPDATE_DATA_WHEN_CHANGE_LOCATION = "UPDATE_DATA_WHEN_CHANGE_LOCATION";

    public static String ACTION_UPDATE_FORCE_PLAY = "ACTION_UPDATE_FORCE_PLAY";
    public static String FORCE_PLAY_DEFAULT = "FORCE_PLAY_DEFAULT";
    public static String LOAD_FIRST_TIME = "LOAD_DATA_FIRST_TIME";
    public static String WALLPAPER_DOWNLOAD_URL = "wallpaper_download_url";
    public static final int PICK_IMAGE = 12457;


    /**
     * Background options: keys for type, blur and image path, action names for updating them, and
     * the default and maximum blur values.
     */
    public interface BACKGROUND {
        String TYPE = "BACKGROUND_TYPE";
        String BLUR = "BACKGROUND_BLUR_VALUE";
        String BLUR_SPECIAL = "BACKGROUND_BLUR_VALUE_SPECIAL";
        String BG_PATH = "control_background_path";
        String ACTION_UPDATE_BG_TYPE = "ACTION_UPDATE_BG_TYPE";
        String ACTION_UPDATE_BACKGROUND_PATH = "ACTION_UPDATE_BACKGROUND_PATH";
        String ACTION_START_SCREEN_SHOT = "ACTION_START_SCREEN_SHOT";
        String ACTION_REQUEST_PERMISSION_CANCEL = "ACTION_REQUEST_PERMISSION_CANCEL";
        String ACTION_UPDATE_BG_BLUR = "ACTION_UPDATE_BG_BLUR";
        /**
         * The default blur of 20 lies below the maximum of 100.
         */
        int DEFAULT_BLUR_VALUE = 20;
        int DEFAULT_BLUR_MAX_VALUE = 100;
    }

    /**
     * Both values begin with a space before the package name, so any string compared with them
     * must include that leading space too.
     */
    public static final String ACTION_NOTIFICATION_LISTENER = " talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER";
    public static final String ACTION_NOTIFICATION_LISTENER_SERVICE = " talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE";

    public interface  TAG{
        String TAG_CAMERA = "TAG_CAMERA";
    }
}
