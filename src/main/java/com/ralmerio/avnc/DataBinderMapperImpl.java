/*
 * Maps layout resource ids and view tags to binding objects, for the Android data binding library.
 * Each of the 20 layouts gets a small positive code in INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * turns a layout id into its code, checks the root view's tag against the expected
 * "layout/<name>_0" string, and builds the matching binding. getLayoutId does the reverse, from a
 * tag string to a resource id, through InnerLayoutIdLookup. convertBrIdToString turns a numeric
 * binding-variable id into its name through InnerBrLookup. All three tables are static and filled
 * once, when their class is initialized, and are only read afterwards.
 */
package com.ralmerio.avnc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.databinding.ActivityHomeBindingImpl;
import com.ralmerio.avnc.databinding.ActivityUrlBindingImpl;
import com.ralmerio.avnc.databinding.ActivityVncBindingImpl;
import com.ralmerio.avnc.databinding.FragmentAboutBindingImpl;
import com.ralmerio.avnc.databinding.FragmentCredentialBindingImpl;
import com.ralmerio.avnc.databinding.FragmentImportExportBindingImpl;
import com.ralmerio.avnc.databinding.FragmentKeyTestBindingImpl;
import com.ralmerio.avnc.databinding.FragmentLibrariesBindingImpl;
import com.ralmerio.avnc.databinding.FragmentLicenseBindingImpl;
import com.ralmerio.avnc.databinding.FragmentLogsBindingImpl;
import com.ralmerio.avnc.databinding.FragmentProfileEditorAdvancedBindingImpl;
import com.ralmerio.avnc.databinding.FragmentProfileEditorBindingImpl;
import com.ralmerio.avnc.databinding.FragmentTouchTestBindingImpl;
import com.ralmerio.avnc.databinding.FragmentWelcomeBindingImpl;
import com.ralmerio.avnc.databinding.ServerDiscoveryBindingImpl;
import com.ralmerio.avnc.databinding.ServerDiscoveryItemBindingImpl;
import com.ralmerio.avnc.databinding.ServerItemBindingImpl;
import com.ralmerio.avnc.databinding.ServerSavedBindingImpl;
import com.ralmerio.avnc.databinding.ServerSavedItemBindingImpl;
import com.ralmerio.avnc.databinding.VirtualKeysBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local codes run from 1 to 20 and must stay positive and distinct, because a lookup miss in
   * INTERNAL_LAYOUT_ID_LOOKUP comes back as 0.
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_ACTIVITYURL = 2;

  private static final int LAYOUT_ACTIVITYVNC = 3;

  private static final int LAYOUT_FRAGMENTABOUT = 4;

  private static final int LAYOUT_FRAGMENTCREDENTIAL = 5;

  private static final int LAYOUT_FRAGMENTIMPORTEXPORT = 6;

  private static final int LAYOUT_FRAGMENTKEYTEST = 7;

  private static final int LAYOUT_FRAGMENTLIBRARIES = 8;

  private static final int LAYOUT_FRAGMENTLICENSE = 9;

  private static final int LAYOUT_FRAGMENTLOGS = 10;

  private static final int LAYOUT_FRAGMENTPROFILEEDITOR = 11;

  private static final int LAYOUT_FRAGMENTPROFILEEDITORADVANCED = 12;

  private static final int LAYOUT_FRAGMENTTOUCHTEST = 13;

  private static final int LAYOUT_FRAGMENTWELCOME = 14;

  private static final int LAYOUT_SERVERDISCOVERY = 15;

  private static final int LAYOUT_SERVERDISCOVERYITEM = 16;

  private static final int LAYOUT_SERVERITEM = 17;

  private static final int LAYOUT_SERVERSAVED = 18;

  private static final int LAYOUT_SERVERSAVEDITEM = 19;

  private static final int LAYOUT_VIRTUALKEYS = 20;

  /**
   * Maps each R.layout id to its local code so the switches can use compile-time constants; the
   * capacity of 20 matches the 20 entries put below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // A new layout needs a line here, a constant above, a case in getDataBinder and an entry in
    // InnerLayoutIdLookup; if any one is missing, binding or tag lookup fails for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_url, LAYOUT_ACTIVITYURL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vnc, LAYOUT_ACTIVITYVNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_credential, LAYOUT_FRAGMENTCREDENTIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_import_export, LAYOUT_FRAGMENTIMPORTEXPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_key_test, LAYOUT_FRAGMENTKEYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_libraries, LAYOUT_FRAGMENTLIBRARIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_license, LAYOUT_FRAGMENTLICENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_logs, LAYOUT_FRAGMENTLOGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_editor, LAYOUT_FRAGMENTPROFILEEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_editor_advanced, LAYOUT_FRAGMENTPROFILEEDITORADVANCED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_touch_test, LAYOUT_FRAGMENTTOUCHTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_discovery, LAYOUT_SERVERDISCOVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_discovery_item, LAYOUT_SERVERDISCOVERYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_item, LAYOUT_SERVERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_saved, LAYOUT_SERVERSAVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_saved_item, LAYOUT_SERVERSAVEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.virtual_keys, LAYOUT_VIRTUALKEYS);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so a layout this mapper does not know skips
    // the block and gets null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a null tag throws before any case runs.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // The tag must equal the expected string exactly, including the "_0" suffix; for example,
        // layout server_item gives code 17 and needs tag "layout/server_item_0".
        case  LAYOUT_ACTIVITYHOME: {
          if("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          // Any other tag, such as "layout/activity_home_1", throws IllegalArgumentException, and
          // the message ends with the tag's string form.
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for activity_home is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYURL: {
          if("layout/activity_url_0".equals(tag)) {
            return new ActivityUrlBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for activity_url is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYVNC: {
          if("layout/activity_vnc_0".equals(tag)) {
            return new ActivityVncBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for activity_vnc is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_about is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCREDENTIAL: {
          if("layout/fragment_credential_0".equals(tag)) {
            return new FragmentCredentialBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_credential is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTIMPORTEXPORT: {
          if("layout/fragment_import_export_0".equals(tag)) {
            return new FragmentImportExportBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_import_export is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTKEYTEST: {
          if("layout/fragment_key_test_0".equals(tag)) {
            return new FragmentKeyTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_key_test is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTLIBRARIES: {
          if("layout/fragment_libraries_0".equals(tag)) {
            return new FragmentLibrariesBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_libraries is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTLICENSE: {
          if("layout/fragment_license_0".equals(tag)) {
            return new FragmentLicenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_license is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTLOGS: {
          if("layout/fragment_logs_0".equals(tag)) {
            return new FragmentLogsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_logs is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPROFILEEDITOR: {
          if("layout/fragment_profile_editor_0".equals(tag)) {
            return new FragmentProfileEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_profile_editor is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPROFILEEDITORADVANCED: {
          if("layout/fragment_profile_editor_advanced_0".equals(tag)) {
            return new FragmentProfileEditorAdvancedBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_profile_editor_advanced is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTTOUCHTEST: {
          if("layout/fragment_touch_test_0".equals(tag)) {
            return new FragmentTouchTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_touch_test is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTWELCOME: {
          if("layout/fragment_welcome_0".equals(tag)) {
            return new FragmentWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for fragment_welcome is invalid. Received: ", tag));
        }
        case  LAYOUT_SERVERDISCOVERY: {
          if("layout/server_discovery_0".equals(tag)) {
            return new ServerDiscoveryBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for server_discovery is invalid. Received: ", tag));
        }
        case  LAYOUT_SERVERDISCOVERYITEM: {
          if("layout/server_discovery_item_0".equals(tag)) {
            return new ServerDiscoveryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for server_discovery_item is invalid. Received: ", tag));
        }
        case  LAYOUT_SERVERITEM: {
          if("layout/server_item_0".equals(tag)) {
            return new ServerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for server_item is invalid. Received: ", tag));
        }
        case  LAYOUT_SERVERSAVED: {
          if("layout/server_saved_0".equals(tag)) {
            return new ServerSavedBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for server_saved is invalid. Received: ", tag));
        }
        case  LAYOUT_SERVERSAVEDITEM: {
          if("layout/server_saved_item_0".equals(tag)) {
            return new ServerSavedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for server_saved_item is invalid. Received: ", tag));
        }
        case  LAYOUT_VIRTUALKEYS: {
          if("layout/virtual_keys_0".equals(tag)) {
            return new VirtualKeysBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for virtual_keys is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every known code
    // either returns a binding or throws.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a null tag throws for any known layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case matches any code here, so a known layout whose first view has a tag still falls
      // through and returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag gives 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // The value is boxed, so a miss is checked for null before unboxing; "layout/virtual_keys_0"
    // gives R.layout.virtual_keys, while an unlisted tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 7; for example, 4 gives "profile".
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one mapper, from the library's baseAdapters package, created fresh on
    // each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names of the binding variables, keyed by their numeric ids.
   */
  public static final class InnerBrLookup {
    /**
     * The capacity of 8 matches the eight ids, 0 to 7, put below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 stands for "_all", placed ahead of the named variables, which run alphabetically from
      // 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "canRemember");
      sKeys.put(2, "h");
      sKeys.put(3, "isPrivateKeyEncrypted");
      sKeys.put(4, "profile");
      sKeys.put(5, "showAll");
      sKeys.put(6, "usernameRequired");
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder: each tag string the switch accepts maps back
   * to its R.layout id.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * Holds 20 entries, one per layout, matching INTERNAL_LAYOUT_ID_LOOKUP.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_url_0", R.layout.activity_url);
      sKeys.put("layout/activity_vnc_0", R.layout.activity_vnc);
      sKeys.put("layout/fragment_about_0", R.layout.fragment_about);
      sKeys.put("layout/fragment_credential_0", R.layout.fragment_credential);
      sKeys.put("layout/fragment_import_export_0", R.layout.fragment_import_export);
      sKeys.put("layout/fragment_key_test_0", R.layout.fragment_key_test);
      sKeys.put("layout/fragment_libraries_0", R.layout.fragment_libraries);
      sKeys.put("layout/fragment_license_0", R.layout.fragment_license);
      sKeys.put("layout/fragment_logs_0", R.layout.fragment_logs);
      sKeys.put("layout/fragment_profile_editor_0", R.layout.fragment_profile_editor);
      sKeys.put("layout/fragment_profile_editor_advanced_0", R.layout.fragment_profile_editor_advanced);
      sKeys.put("layout/fragment_touch_test_0", R.layout.fragment_touch_test);
      sKeys.put("layout/fragment_welcome_0", R.layout.fragment_welcome);
      sKeys.put("layout/server_discovery_0", R.layout.server_discovery);
      sKeys.put("layout/server_discovery_item_0", R.layout.server_discovery_item);
      sKeys.put("layout/server_item_0", R.layout.server_item);
      sKeys.put("layout/server_saved_0", R.layout.server_saved);
      sKeys.put("layout/server_saved_item_0", R.layout.server_saved_item);
      sKeys.put("layout/virtual_keys_0", R.layout.virtual_keys);
    }
  }
}
