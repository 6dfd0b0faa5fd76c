/*
 * String names of XML tags and attributes, kept as implicitly static final interface constants.
 * Matching is case-sensitive, so values such as "infoURL", "iconURI" and "DDVersion" must be
 * spelled exactly as they appear in the markup.
 */
package com.talletia.zdm.sync.constants;

public interface SyncMLTags {

    /**
     * Holds only the name that follows "<" in an XML declaration, without the angle bracket.
     */
    String xmlHeader = "?xml";

    String mediaTag = "media";

    String vendorTag = "vendor";

    String productTag = "product";

    String homeTag = "home";

    String logoTag = "logo";

    String supportTag = "support";

    String metaTag = "meta";

    String mediaObjectTag = "mediaObject";

    String compoundTag = "compound";

    String nameTag = "name";

    String descriptionTag = "description";

    String textTag = "text";

    String infoUrlTag = "infoURL";

    String iconUriTag = "iconURI";

    String installParamTag = "installParam";

    /**
     * Differs from installNotifyUriTag below only by the hyphen, so the two are distinct strings
     * and neither matches the other.
     */
    String installNotifyUriLegacy = "installNotify-URI";

    String installNotifyUriTag = "installNotifyURI";

    String licenseTag = "license";

    String environmentTag = "environment";

    String downloadNotifyUriTag = "downloadNotifyURI";

    String deleteNotifyUriTag = "deleteNotifyURI";

    String suppressUserConfirmation = "suppressUserConfirmation";

    String order = "order";

    String size = "size";

    String ddVersion = "DDVersion";

    String type = "type";

    String objectId = "objectID";

    String objectVersion = "objectVersion";

    String objectUri = "objectURI";

    String progressiveDownloadFlag = "progressiveDownloadFlag";

    String objectValidityTime = "objectValidityTime";

    String installSize = "installSize";

    String server = "server";

    String nextUrl = "nextURL";
}
