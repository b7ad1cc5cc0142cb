/*
 * Reads values from JSON text by dot-separated paths, and turns maps into JSON with Gson.
 * resolveJsonObject parses the source and walks every path segment except the last. lastSegment
 * picks out that last segment, and each getXxxAtPath method looks it up in the resolved object
 * with the matching opt call. Each path lookup parses src again. The remaining helpers read one
 * field from an object, scan an array of objects, or fetch a value after null checks.
 */
package com.renvilia.reader.service.util;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil
{
    /**
     * For example, "a.b.c" gives "c", and a name without a dot is returned unchanged.
     */
    private static String lastSegment(final String leafName) {
        final int index = leafName.lastIndexOf(".");
        String rightSeg = leafName;

        if (index >= 0) {
            rightSeg = leafName.substring(index + 1);
        }

        return rightSeg;
    }

    /**
     * The path names the object that holds leafName: with path "data.book", the method resolves
     * "data", takes its "book" object and returns that object's leafName field. It returns null if
     * any level is missing.
     */
    public static String getStringAtPath(final String src, final String path, final String leafName) throws JSONException
    {
        String resultString = null;

        final JSONObject parentObject = resolveJsonObject(src, path);
        final String rightSeg = lastSegment(path);

        // The contains test runs on the whole serialized text, so a match in nested content can
        // pass; optJSONObject then makes the real decision.
        if (parentObject != null && parentObject.toString().contains(rightSeg))
        {
            final JSONObject obj = parentObject.optJSONObject(rightSeg);

            if (obj != null && obj.has(leafName))
            {
                resultString = obj.getString(leafName);
            }

        }
        return resultString;
    }

    public static String toJson(final Map<String, Object> data)
    {
        final Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * The loop does not stop at a match, so the last match wins: for items whose application
     * values are "x.pdf" and "y.pdf", an endWith of ".pdf" returns the target of the second item.
     * An item that lacks either field throws JSONException.
     */
    public static String findFieldByEndingWith(final JSONArray leafList, final String application, final String endWith, final String target)
            throws JSONException
    {
        String retObject = null;

        final int leafListNum = leafList.length();

        for (int i = 0; i < leafListNum; i++)
        {
            final JSONObject item = leafList.getJSONObject(i);

            if (item.getString(application).endsWith(endWith))
            {
                retObject = item.getString(target);
            }
        }
        return retObject;
    }

    public static String getStringOrNull(final JSONObject container, final String field) throws JSONException
    {
        String retStr = null;
        // An empty container or an empty field name returns null without a lookup.
        if (container.length() != 0 && !field.equals(""))
        {
            if (container.has(field))
            {
                retStr = container.getString(field);
            }
        }

        return retStr;
    }

    public static JSONArray getJsonArrayAtPath(final String src, final String path) throws JSONException
    {

        JSONArray retObject = null;

        if (src != null && path != null)
        {
            final JSONObject parentObject = resolveJsonObject(src, path);
            final String rightSeg = lastSegment(path);

            if (parentObject != null)
            {
                // Gives null when the last segment is missing or is not an array.
                retObject = parentObject.optJSONArray(rightSeg);
            }

        }

        return retObject;
    }

    public static Object optValue(final JSONObject container, final String name)
    {
        if (container != null && name != null)
        {
            return container.opt(name);
        }
        else
        {
            return null;
        }
    }

    public static JSONObject getJsonObjectAtPath(final String src, final String path) throws JSONException
    {
        JSONObject retObject = null;

        if (src != null && path != null)
        {
            final JSONObject parentObject = resolveJsonObject(src, path);
            final String rightSeg = lastSegment(path);

            if (parentObject != null)
            {
                retObject = parentObject.optJSONObject(rightSeg);
            }
        }

        return retObject;
    }

    public static Object getObjectAtPath(final String src, final String path) throws JSONException
    {
        Object retObject = null;

        if (src != null && path != null)
        {
            final JSONObject parentObject = resolveJsonObject(src, path);
            final String rightSeg = lastSegment(path);

            if (parentObject != null)
            {
                retObject = parentObject.opt(rightSeg);
                com.renvilia.reader.ui.NLog.debug("GsonUtil", "GsonUtil retObject is JSONObject");
            }
        }

        return retObject;

    }

    /**
     * Trace for "a.b.c": the first pass takes "a" and leaves "b.c", the second takes "b" and
     * leaves "c", then the loop stops and the object at a.b is returned. A path with no dot
     * returns the parsed root.
     */
    private static JSONObject resolveJsonObject(final String src, final String path) throws JSONException
    {
        JSONObject jObt = new JSONObject(src);

        String tmpacc = path;

        // descends through every dot-separated segment except the last one
        while (tmpacc.contains("."))
        {
            final int nodeIndex = tmpacc.indexOf(".");
            String oneNode = null;

            if (tmpacc != null)
            {
                final int leftIndex = tmpacc.indexOf(".");

                if (leftIndex >= 0)
                {
                    oneNode = tmpacc.substring(0, leftIndex);
                }
                else
                {
                    oneNode = tmpacc;
                }

            }

            final int accIndex = nodeIndex + 1;
            tmpacc = tmpacc.substring(accIndex);

            // The test runs on the raw source text: a segment that appears nowhere in it is
            // skipped, and the walk stays at the current level.
            if (oneNode != null && src.contains(oneNode))
            {
                jObt = jObt.optJSONObject(oneNode);

                // A segment that is present in the text but is not an object at this level ends
                // the walk with null, which the callers' null checks handle.
                if (jObt == null)
                {
                    break;
                }

            }

        }

        return jObt;
    }

}
