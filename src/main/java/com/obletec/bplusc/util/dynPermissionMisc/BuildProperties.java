/*
 * Loads the system partition's build.prop into a Properties object once, during construction, and
 * offers lookups over it. Every method reads the same loaded object, and newInstance reads the
 * file again on each call. A missing file or a load failure leaves the properties empty instead of
 * throwing.
 */
package com.obletec.bplusc.util.dynPermissionMisc;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties
{
    private final Properties mProperties = new Properties();

    private BuildProperties()
    {
        // Environment.getRootDirectory is the system root, so this names the device's build
        // properties file; if it does not exist the object stays empty.
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists())
        {
            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(file);
                mProperties.load(fileInputStream);
                fileInputStream.close();
            }
            catch (Exception e)
            {
                // Load errors are printed and swallowed, so the constructor never throws.
                e.printStackTrace();
            }
            finally
            {
                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean containsKey(Object o)
    {
        return mProperties != null ? mProperties.containsKey(o) : false;
    }

    public boolean containsValue(Object o)
    {
        return mProperties != null ? mProperties.containsValue(o) : false;
    }

    public Set<Map.Entry<Object, Object>> entrySet()
    {
        return mProperties != null ? mProperties.entrySet() : null;
    }

    /**
     * Returns null when the key is absent; the two-argument form returns defaultValue instead.
     */
    public String getProperty(String name)
    {
        return mProperties != null ? mProperties.getProperty(name) : null;
    }

    public String getProperty(String name, String defaultValue)
    {
        return mProperties != null ? mProperties.getProperty(name, defaultValue) : null;
    }

    public boolean isEmpty()
    {
        return mProperties != null ? mProperties.isEmpty() : false;
    }

    public Enumeration<Object> keys()
    {
        return mProperties != null ? mProperties.keys() : null;
    }

    /**
     * keySet, entrySet and values hand back the views of the underlying Properties.
     */
    public Set<Object> keySet()
    {
        return mProperties != null ? mProperties.keySet() : null;
    }

    public int size()
    {
        return mProperties != null ? mProperties.size() : 0;
    }

    public Collection<Object> values()
    {
        return mProperties != null ? mProperties.values() : null;
    }

    /**
     * Each call builds a new instance and reads the file again.
     */
    public static BuildProperties newInstance()
    {
        return new BuildProperties();
    }
}
