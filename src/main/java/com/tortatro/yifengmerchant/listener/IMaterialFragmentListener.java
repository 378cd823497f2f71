/*
 * Callback set that pushes updated merchant data to an implementer, or pushes service or detail
 * text along with a JSON object and the chosen tags.
 */
package com.tortatro.yifengmerchant.listener;

import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;

import java.util.List;

import org.json.JSONObject;

public interface IMaterialFragmentListener {
    void updateMall(MerchantInfo merchantInfo);
    void updateService(String content, JSONObject jsonObject, List<MaterialOptionInfo.TagEntity> selectedTagList);
    /**
     * Takes the same arguments as updateService, plus the id of the material being described.
     */
    void updateDetail(String content, String materialId, JSONObject jsonObject, List<MaterialOptionInfo.TagEntity> selectedTagList);
}
