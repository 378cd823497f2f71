package com.tortatro.yifengmerchant.im.domain;

import java.io.Serializable;

/**
 * One tag of a material type, held by MaterialTypeTagsInfo.TagMaterialTagInfo. Nothing in the
 * app fills or reads its content yet.
 */
public class MaterialTagInfo implements Serializable {
}
