/*
 * Runs BluetoothDevice pairing operations looked up by method name through reflection: creating,
 * removing and cancelling bonds, cancelling pairing input, confirming pairing and setting a PIN.
 * It can also log the public methods and fields of a class. Callers pass the device's runtime
 * class along with the device, and each call looks the method up again on that class. Most helpers
 * pass reflection exceptions to the caller, but setPin catches them.
 */
package com.health.topway.utils.ecg;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClsUtils {

    /**
     * 与设备配对
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds public methods, inherited ones included; a missing method reaches the
        // caller as NoSuchMethodException.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 与设备解除配对
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 手机和蓝牙采集器配对
     * setPin 设置配对码
     */
    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice,
                                 String str) {
        // Unlike the other helpers, this one catches every exception and returns false, and it
        // sends the string's bytes in the platform default charset.
        try {
            // getDeclaredMethod searches only methods declared on btClass itself, so a subclass
            // that does not redeclare setPin makes the lookup fail.
            Method removeBondMethod = btClass.getDeclaredMethod("setPin",
                    byte[].class);
            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice,
                    str.getBytes());
            Log.e("returnValue", "" + returnValue);
            return returnValue.booleanValue();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 取消用户输入
     */
    public static boolean cancelPairingUserInput(Class<?> btClass,
                                                 BluetoothDevice device)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * 取消配对
     */
    public static boolean cancelBondProcess(Class<?> btClass,
                                            BluetoothDevice device)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * 确认配对
     */
    public static void setPairingConfirmation(Class<?> btClass,
                                              BluetoothDevice device, boolean isConfirm)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Also found with getDeclaredMethod, so btClass must itself declare this method; the
        // invoke result is discarded.
        Method setPairingConfirmation = btClass.getDeclaredMethod(
                "setPairingConfirmation", boolean.class);
        setPairingConfirmation.invoke(device, isConfirm);

    }

    /**
     * 输出指定类的所有公共方法和字段。
     */
    public static void printAllInform(Class clsShow) {
        // Logs each public method name with its index, then each public field name; both lists
        // include inherited members.
        try {
            // 取得所有方法
            Method[] hideMethod = clsShow.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
                Log.e("method name", hideMethod[i].getName() + ";and the i is:"
                        + i);
            }
            // 取得所有字段
            Field[] allFields = clsShow.getFields();
            for (i = 0; i < allFields.length; i++) {
                Log.e("Field name", allFields[i].getName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
