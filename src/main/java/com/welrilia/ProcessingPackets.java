/*
 * Routes a packet array to one of two static handlers according to its PackageType.
 */
package com.welrilia;

//TODO:所有对寄包的处理都在这里
public class ProcessingPackets {

    //数据包类型
    public enum PackageType {
        EB90,
        EEFF

    }

    ;

    /**
     * Anything other than EB90, including a null pt, goes to the EEFF handler.
     */
    public static void Processing(PackageType pt, int[] datapkg) {

        if (pt == PackageType.EB90) {
            Processingpkg_EB90(datapkg);
        } else {
            Processingpkg_EEFF(datapkg);
        }
    }

    public static void Processingpkg_EB90(int[] datapkg) {
        //EB90寄包处理

        //todo
    }

    public static void Processingpkg_EEFF(int[] datapkg) {
        //EEFF寄包处理

        //todo
    }
}
