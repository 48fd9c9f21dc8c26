/*
 * Checks under Robolectric that the resources a skin host reads exist and agree with each other.
 * The first test ties the four skin arrays together by index. The second reads the app label and
 * icon through PackageManager. The third reflects over every int field of both R classes and loads
 * each one through the API for its resource type. All tests share one application context and its
 * Resources, and each test recycles the typed arrays it obtains.
 */
package com.bravobex.poweramp.skins.suru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.lanvobex.poweramp.skinlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Reads the linked target/skin.apk by the ids of the committed R, as the host player does. */
@RunWith(RobolectricTestRunner.class)
public class SkinPackageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void skinListHoldsOneStyleNameAuthorAndIconPerSkin() {
        TypedArray skins = res.obtainTypedArray(R.array.poweramp_skins);
        TypedArray icons = res.obtainTypedArray(R.array.poweramp_skin_icons);
        String[] names = res.getStringArray(R.array.poweramp_skin_names);
        String[] authors = res.getStringArray(R.array.poweramp_skin_authors);
        // The arrays are parallel, with entry i of each describing skin i, so a length mismatch
        // would leave a skin without an icon, name or author.
        assertEquals(skins.length(), icons.length());
        assertEquals(skins.length(), names.length);
        assertEquals(skins.length(), authors.length);
        for (int i = 0; i < skins.length(); i++) {
            // getResourceId returns the default 0 for an entry that is not a reference, and asking
            // for the type name of 0 throws, so such an entry fails here as well.
            assertEquals("style", res.getResourceTypeName(skins.getResourceId(i, 0)));
            assertNotNull(context.getDrawable(icons.getResourceId(i, 0)));
            assertFalse(names[i].isEmpty());
            assertFalse(authors[i].isEmpty());
        }
        skins.recycle();
        icons.recycle();
    }

    @Test
    public void packageManagerGivesTheLabelAndIcon() throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // An unknown package throws NameNotFoundException, which fails the test instead of an
        // assertion.
        ApplicationInfo app = pm.getApplicationInfo("com.bravobex.poweramp.skins.suru", 0);
        assertEquals(res.getString(R.string.app_name), pm.getApplicationLabel(app).toString());
        assertEquals(R.drawable.skin_app_icon, app.icon);
    }

    @Test
    public void everyFieldOfBothRClassesLoadsAtItsIdWithItsTypeAndName() throws IllegalAccessException {
        TypedArray skins = res.obtainTypedArray(R.array.poweramp_skins);
        for (Class<?> r : new Class<?>[] {com.bravobex.poweramp.skins.suru.R.class, R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    // R fields are static, so they are read with a null instance.
                    int id = field.getInt(null);
                    String name = field.getName();
                    switch (type.getSimpleName()) {
                        case "string": assertNotNull(res.getString(id)); break;
                        case "array": assertNotNull(res.obtainTypedArray(id)); break;
                        // These getters throw when the id does not resolve, and that alone fails
                        // the test, so their results go unchecked.
                        case "color": res.getColor(id, null); break;
                        case "dimen": res.getDimension(id); break;
                        case "integer": res.getInteger(id); break;
                        case "drawable": assertNotNull(res.getDrawable(id, null)); break;
                        case "layout":
                            // Each layout is inflated once under every skin style, so any theme
                            // attribute it refers to must resolve in all of them.
                            for (int i = 0; i < skins.length(); i++) {
                                Context themed = new ContextThemeWrapper(context, skins.getResourceId(i, 0));
                                assertNotNull(LayoutInflater.from(themed).inflate(id, null));
                            }
                            break;
                        case "style": res.newTheme().applyStyle(id, true); break;
                        case "id": assertEquals(id, res.getIdentifier(name, "id", context.getPackageName())); break;
                        default: fail("no resource type " + type.getSimpleName());
                    }
                    // The field name is the failure message, so a mismatch names the resource.
                    assertEquals(name, type.getSimpleName(), res.getResourceTypeName(id));
                    // Entry names may contain dots, as parent-qualified style names do, and R
                    // field names carry those as underscores.
                    assertEquals(name, res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
        skins.recycle();
    }
}
