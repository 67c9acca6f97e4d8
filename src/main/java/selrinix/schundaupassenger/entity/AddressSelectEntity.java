/*
 * Holds a chosen city's name, district, coordinate and search keyword; initWithJson reads nothing,
 * so the fields are set only by direct assignment.
 */
package selrinix.schundaupassenger.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

/**
 * 选中城市
 *
 */
public class AddressSelectEntity extends BaseEntity implements Serializable {

    public LatLng pt; //当前城市经纬度
    public String city; //当前城市
    public String key; //搜索关键字
    public String district;

    @Override
    public void initWithJson(JSONObject jsonObject) {

    }

}
