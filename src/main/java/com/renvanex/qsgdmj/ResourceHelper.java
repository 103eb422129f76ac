/*
 * Overwrites the static ID fields of library R classes at run time with the IDs the app's resource
 * table gives the same names, found by field name and class name through getIdentifier. Attr
 * passes record each old ID against its new one in a map; styleable passes then rewrite the attr
 * IDs inside styleable int arrays from that map, so each attr pass must run before the styleable
 * pass that reads it.
 */
package com.renvanex.qsgdmj;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceHelper {

    public static void initResourceR(Context context) {

        // Keys are old attr IDs and values new ones; both attr passes fill this one map and both
        // styleable passes read it.
        Map<Object, Integer> rIDMap = new HashMap<Object, Integer>();

        setIds(context, com.permissionx.guolindev.R.attr.class, rIDMap);
        // Only attr classes feed the map, since styleable arrays hold attr IDs.
        setIds(context, com.permissionx.guolindev.R.color.class);
        setIds(context, com.permissionx.guolindev.R.dimen.class);
        setIds(context, com.permissionx.guolindev.R.drawable.class);
        setIds(context, com.permissionx.guolindev.R.id.class);
        setIds(context, com.permissionx.guolindev.R.layout.class);
        setIds(context, com.permissionx.guolindev.R.string.class);
        setIds(context, com.permissionx.guolindev.R.style.class);
        setArrayFields(context, com.permissionx.guolindev.R.styleable.class, rIDMap);

        setIds(context, com.unity3d.player.R.attr.class, rIDMap);
        setIds(context, com.unity3d.player.R.color.class);
        setIds(context, com.unity3d.player.R.dimen.class);
        setIds(context, com.unity3d.player.R.drawable.class);
        setIds(context, com.unity3d.player.R.id.class);
        setIds(context, com.unity3d.player.R.layout.class);
        setIds(context, com.unity3d.player.R.string.class);
        setIds(context, com.unity3d.player.R.style.class);
        setArrayFields(context, com.unity3d.player.R.styleable.class, rIDMap);
    }

    protected static void setIds(Context context, Class<?> rClass) {
        setIds(context, rClass, null);
    }

    /**
     * Each field is looked up with its name as the resource name and the class's simple name as
     * the type, so field "app_name" in class "string" becomes getIdentifier("app_name", "string",
     * package). A failed lookup stores 0 in the field.
     */
    protected static void setIds(Context context, Class<?> rClass, Map<Object, Integer> rIDMap) {
        for (Field f : rClass.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                int val = getId(context, f.getName(), rClass.getSimpleName());
                if (rIDMap != null) {
                    // The old value must be read before set overwrites it; swapping these two
                    // steps would map each new ID to itself.
                    rIDMap.put(f.get(null), val);
                }
                f.set(null, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when there is no match or the lookup throws.
     */
    public static int getId(Context context, String name, String type) {
        try {
            // The lookup uses the app's own package, not the library's, which is what lets the
            // library fields pick up the merged IDs.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * rIDMap must be non-null; a null map throws on containsKey, which is caught per field and
     * leaves that array unchanged.
     */
    protected static void setArrayFields(Context context, Class<?> rClass, Map<Object, Integer> rIDMap) {
        for (Field f : rClass.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object obj = f.get(null);
                // Styleable classes also hold plain int index fields; only int[] fields are
                // rewritten.
                if (obj instanceof int[]) {
                    int[] array = (int[]) obj;
                    for (int i = 0; i < array.length; i++) {
                        // x is boxed to Integer for the lookup, matching the boxed keys from
                        // f.get; an array [0x7f010001] whose attr was mapped to 0x7f020005 becomes
                        // [0x7f020005].
                        int x = array[i];
                        if (rIDMap.containsKey(x)) {
                            // Writes into the same array object the field holds, so no field set
                            // is needed.
                            Array.set(array, i, rIDMap.get(x));
                            System.out.println(String.format("setted attr array index %d: %d -> %d ", i, x, rIDMap.get(x)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
