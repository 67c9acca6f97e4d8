/*
 * Keeps one PublicInterface in a static field so any code can set it once and read it later.
 */
package selrinix.schundaupassenger.tools;

public class KeywithValueUtil {
    public static PublicInterface interfaces;

    public static PublicInterface getKeywithValueInterface(){
        return interfaces;
    }

    public static void setKeywithValueInterface(PublicInterface publicInterface){
        interfaces=publicInterface;
    }
}
