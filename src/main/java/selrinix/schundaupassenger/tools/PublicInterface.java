/*
 * Callback type with one method that receives a key and a value as strings.
 */
package selrinix.schundaupassenger.tools;

public interface PublicInterface {
    void getkeywithvalue(String key,String value);
}
