package com.talletia.zdm.syncml;

import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.util.idgen.SecurityUtils;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AuthCheckElement;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.AuthHeader;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.NextNonce;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.Session;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.syncml.model.SyncTargetNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for building and inspecting SyncML elements.
 */
public class SyncmlUtil
{
    /**
     * Returns null for elements that are not AuthCheckElement, and when no item's source LocURI
     * equals s. Every item scanned must have a source.
     */
    public static SyncItem findItemByName(SyncElement syncElement, String s)
    {
        if (!(syncElement instanceof AuthCheckElement))
            return null;
        Iterator<SyncItem> iterator = ((AuthCheckElement) syncElement).getItems().iterator();
        SyncItem syncItem;
        do
        {
            if (!iterator.hasNext())
                return null;
            syncItem = iterator.next();
        } while (!syncItem.getSource().getLocUri().equals(s));
        return syncItem;
    }

    /**
     * Item with source URI s and data s1 in "chr" format, with no target.
     */
    public static SyncItem createChrItem(String s, String s1)
    {
        ItemData itemData = new ItemData(s1);
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setFormat("chr");
        SyncLocation syncLocation = new SyncLocation(s);
        SyncItem syncItem = new SyncItem(null, syncLocation, itemMeta, itemData, false);
        return syncItem;
    }

    public static NextNonce createChecksum()
    {
        return new NextNonce(SecurityUtils.randomBytes());
    }

    /**
     * Items are emitted in the order DevId, Mod, Man, Lang, DmV.
     */
    public static ReplaceCommand buildDevInfoCommand(Session session, DevInfo devInfo)
    {
        SyncItem syncItem = createChrItem("./DevInfo/DevId", devInfo.getDevId());
        SyncItem syncItem2 = createChrItem("./DevInfo/Mod", devInfo.getModel());
        SyncItem syncItem1 = createChrItem("./DevInfo/Man", devInfo.getManufacturer());
        SyncItem syncItem3 = createChrItem("./DevInfo/Lang", devInfo.getLanguage());
        SyncItem syncItem4 = createChrItem("./DevInfo/DmV", devInfo.getDmVersion());
        return new ReplaceCommand(session, false, null, null, new SyncItem[] {
            syncItem, syncItem2, syncItem1, syncItem3, syncItem4
        });
    }

    /**
     * Only StatusCommands whose session equals Session("1") count; returns null when none is
     * found.
     */
    public static StatusCommand findFirstStatus(SyncBody syncBody)
    {
        ArrayList arrayList = syncBody.getCommands();
        ArrayList arrayList1 = filterByClassAndTarget((SyncElement []) arrayList.toArray(new SyncElement[arrayList.size()]), StatusCommand.class, new Session("1"));
        if (arrayList1.isEmpty())
            return null;
        else
            return (StatusCommand) arrayList1.get(0);
    }

    public static StatusCommand createStatus(Session session, String s, String s1, String s2, ItemElement itemElement, int i)
    {
        // A missing session becomes "1", the same session findFirstStatus looks for.
        if (session == null)
            session = new Session("1");
        return new StatusCommand(session, s, s1, s2, itemElement, null, null, null, new DataElement(i), null);
    }

    /**
     * Builds a 1226 alert with one item: s is the meta type, s1 the data, s2 the correlator and s3
     * an optional source URI.
     */
    public static AlertCommand createIndeterminateCommand(Session session, String s, String s1, String s2, String s3)
    {
        SyncItem[] syncItems = new SyncItem[1];
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setFormat("int");
        itemMeta.setType(s);
        itemMeta.setMark("indeterminate");
        SyncLocation syncLocation = s3 != null ? new SyncLocation(s3) : null;
        ItemData itemData = new ItemData(s1);
        syncItems[0] = new SyncItem(null, syncLocation, itemMeta, itemData, false);
        AlertCommand alertCommand = new AlertCommand(session, false, null, 1226, syncItems);
        alertCommand.setCorrelator(s2);
        return alertCommand;
    }

    public static AlertCommand createCommand(Session session, boolean flag, Credential credential, int i)
    {
        return new AlertCommand(session, flag, credential, i, null);
    }

    /**
     * Returns null when there is no challenge. s and s1 are joined as "s:s1"; basic auth sends
     * that pair Base64-encoded, and md5 hashes it as the next comment shows.
     */
    public static Credential buildAuthHeader(AuthElement authElement, String s, String s1)
    {
        if (authElement == null)
            return null;
        String s2 = authElement.getType();
        String s3 = s + ":" + s1;
        if ("syncml:auth-basic".equals(s2))
        {
            s3 = new String(Base64Codec.encode(s3.getBytes()));
        } else if ("syncml:auth-md5".equals(s2))
        {
            byte abyte2[] = authElement.getNextNonce().getValue();
            byte abyte3[];
            // A null or empty nonce adds nothing, so the hashed input then ends with the ':'
            // separator.
            if (abyte2 == null || abyte2.length == 0)
                abyte2 = new byte[0];
            else if ("b64".equals(authElement.getFormat()))
                abyte2 = Base64Codec.decode(abyte2);
            // digest = b64(md5(b64(md5(user:password)) + ":" + nonce))
            abyte3 = Base64Codec.encode(SecurityUtils.md5(s3.getBytes()));
            byte abyte4[] = new byte[abyte3.length + 1 + abyte2.length];
            System.arraycopy(abyte3, 0, abyte4, 0, abyte3.length);
            // ASCII ':' separating the encoded hash from the nonce bytes.
            abyte4[abyte3.length] = 58;
            System.arraycopy(abyte2, 0, abyte4, abyte3.length + 1, abyte2.length);
            byte abyte5[] = SecurityUtils.md5(abyte4);
            s3 = new String(Base64Codec.encode(abyte5));
        } else if ("syncml:auth-MAC".equals(s2))
        {
            // MAC credentials are passed on unchanged
        }

        // The outgoing meta carries only the auth type; the nonce is cleared.
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setType(s2);
        itemMeta.setNextNonce((NextNonce) null);
        return new Credential(new AuthHeader(itemMeta, s3));
    }

    /**
     * Null when the item has no meta; otherwise returns the meta's size as is.
     */
    public static Long getItemLong(SyncItem syncItem)
    {
        ItemMeta itemMeta = syncItem.getMeta();
        if (itemMeta == null)
            return null;
        else
            return itemMeta.getSize();
    }

    /**
     * Keeps, in input order, only SyncTargetNode elements whose session equals the given one.
     */
    public static ArrayList filterByTarget(SyncElement syncElement[], Session session)
    {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < syncElement.length; i++)
            if ((syncElement[i] instanceof SyncTargetNode) && ((SyncTargetNode) syncElement[i]).getSession().equals(session))
                arrayList.add(syncElement[i]);

        return arrayList;
    }

    public static ArrayList filterByClass(SyncElement syncElement[], Class class1)
    {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < syncElement.length; i++)
            if (class1.isInstance(syncElement[i]))
                arrayList.add(syncElement[i]);

        return arrayList;
    }

    /**
     * Filters by session first and then by class; input order is kept.
     */
    public static ArrayList filterByClassAndTarget(SyncElement syncElement[], Class class1, Session session)
    {
        ArrayList arrayList = filterByTarget(syncElement, session);
        SyncElement syncElement1[] = new SyncElement[arrayList.size()];
        for (int i = 0; i < syncElement1.length; i++)
            syncElement1[i] = (SyncElement) arrayList.get(i);

        return filterByClass(syncElement1, class1);
    }

    /**
     * Keeps elements whose name exactly matches one entry; e.g. {"Get","Add"} builds ",Get,Add,"
     * so "Ge" does not match. A null or empty array keeps nothing.
     */
    public static List filterByNames(List list, String as[])
    {
        StringBuffer stringbuffer = new StringBuffer(",");
        for (int i = 0; as != null && i < as.length; i++)
            stringbuffer.append(as[i]).append(',');

        ArrayList arraylist = new ArrayList();
        for (Iterator<SyncElement> iterator = list.iterator(); iterator.hasNext();)
        {
            SyncElement syncElement = iterator.next();
            if (stringbuffer.indexOf("," + syncElement.getName() + ",") >= 0)
                arraylist.add(syncElement);
        }
		return arraylist;
    }

    public static boolean hasFlaggedItems(SyncElement syncElement)
    {
        if (!(syncElement instanceof AuthCheckElement))
            return false;
        Iterator<SyncItem> iterator = ((AuthCheckElement) syncElement).getItems().iterator();
        while (iterator.hasNext()) 
        {
            SyncItem syncItem = iterator.next();
            if (syncItem.isFlagged())
                return true;
        }
        return false;
    }

    /**
     * A missing response or body counts as true.
     */
    public static boolean isFlagged(ResponseElement responseElement)
    {
        if (responseElement == null || responseElement.getBody() == null)
            return true;
        else
            return isAllStatus(responseElement.getBody().getCommands());
    }

    /**
     * A null or empty list also counts as all status commands.
     */
    public static boolean isAllStatus(List list)
    {
        if (list == null)
            return true;
        for (int i = 0; list != null && i < list.size(); i++)
            if (!StatusCommand.COMMAND_NAME.equals(((SyncElement) list.get(i)).getName()))
                return false;

        return true;
    }

    /**
     * -1 when no session-"1" status command is present.
     */
    public static int getStatusCode(ResponseElement responseElement)
    {
        StatusCommand statusCommand = getStatusCommand(responseElement);
        if (statusCommand != null)
            return statusCommand.getStatusCode();
        else
            return -1;
    }

    public static SyncItem findFirstFlaggedItem(SyncElement syncElement)
    {
        if (!(syncElement instanceof AuthCheckElement))
            return null;
        Iterator<SyncItem> iterator = ((AuthCheckElement) syncElement).getItems().iterator();
        SyncItem syncItem;
        do
        {
            if (!iterator.hasNext())
                return null;
            syncItem = iterator.next();
        } while (!syncItem.isFlagged());
        return syncItem;
    }

    /**
     * Looks only at the last element, so the list must not be empty.
     */
    public static SyncItem findLastFlaggedItem(List list)
    {
        SyncElement syncElement = (SyncElement)list.get(list.size() - 1);
        if (!(syncElement instanceof AuthCheckElement))
            return null;
        Iterator<SyncItem> iterator = ((AuthCheckElement) syncElement).getItems().iterator();
        SyncItem syncItem;
        do
        {
            if (!iterator.hasNext())
                return null;
            syncItem = iterator.next();
        } while (!syncItem.isFlagged());
        return syncItem;
    }

    public static AuthElement getChallenge(ResponseElement responseElement)
    {
        StatusCommand statusCommand = getStatusCommand(responseElement);
        if (statusCommand != null)
            return statusCommand.getChallenge();
        else
            return null;
    }

    /**
     * The response and its body must both be non-null.
     */
    public static StatusCommand getStatusCommand(ResponseElement responseElement)
    {
        return findFirstStatus(responseElement.getBody());
    }
}
