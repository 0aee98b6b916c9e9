package it.com.sylalix.utils;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用反射读写Parcel：bean自己声明的非static字段按字段名排序，逐个writeValue/readValue，
 * 所以读和写的顺序总是一致。
 */
public class QuickSetParcelableUtil {

    public static void write(Parcel dest, Object bean) {
        try {
            for (Field field : fields(bean.getClass())) {
                dest.writeValue(field.get(bean));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Object read(Parcel source, Class<?> clazz) {
        try {
            Object bean = clazz.newInstance();
            for (Field field : fields(clazz)) {
                field.set(bean, source.readValue(clazz.getClassLoader()));
            }
            return bean;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        Collections.sort(list, new Comparator<Field>() {
            @Override
            public int compare(Field lhs, Field rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return list;
    }
}
