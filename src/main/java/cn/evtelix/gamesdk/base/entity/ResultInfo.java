package cn.evtelix.gamesdk.base.entity;

/**
 * A backend answer: code 0 is success, data is the decrypted "data" as a JSON string.
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
