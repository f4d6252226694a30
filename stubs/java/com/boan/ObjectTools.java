/*
 * Stand-in for the com.boan utility library's ObjectTools (no registry serves it): an object saved to
 * a String by Java serialisation (Base64 text) and read back.
 */
package com.boan;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectTools {

    /** The object as Base64 text; "" for null or an object that can't be serialised. */
    public static String saveObject(Object object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The object saved by saveObject; null for null, "" or text that isn't one. */
    public static Object getObject(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
