/*
 * Static helpers that build and inspect SyncML model objects for a device-management session. The
 * builders assemble items, Alert, Status and Replace commands, and credentials answering a server
 * challenge, using Base64 and MD5 helpers. The inspectors scan a response's SyncBody commands. The
 * filters chain: filterByClassAndTarget narrows by session and then by class, findFirstStatus uses
 * it with session "1", and getStatusCommand, getStatusCode and getChallenge all read that first
 * status. No state is kept between calls.
 */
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

public class SyncmlUtil
{
    /**
     * Returns null for elements that are not AuthCheckElement, and when no item's source LocURI
     * equals uri. Every item scanned must have a source.
     */
    public static SyncItem findItemByName(SyncElement syncElement, String uri)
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
        } while (!syncItem.getSource().getLocUri().equals(uri));
        return syncItem;
    }

    /**
     * Item with source URI uri and data in "chr" format, with no target.
     */
    public static SyncItem createChrItem(String uri, String data)
    {
        ItemData itemData = new ItemData(data);
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setFormat("chr");
        SyncLocation syncLocation = new SyncLocation(uri);
        SyncItem syncItem = new SyncItem(null, syncLocation, itemMeta, itemData, false);
        return syncItem;
    }

    /**
     * Wraps freshly generated random bytes from SecurityUtils in a NextNonce.
     */
    public static NextNonce createChecksum()
    {
        return new NextNonce(SecurityUtils.randomBytes());
    }

    /**
     * Builds five chr items, one per DevInfo field, with each getter's result as the item data.
     */
    public static ReplaceCommand buildDevInfoCommand(Session session, DevInfo devInfo)
    {
        SyncItem syncItem = createChrItem("./DevInfo/DevId", devInfo.getDevId());
        SyncItem syncItem2 = createChrItem("./DevInfo/Mod", devInfo.getModel());
        SyncItem syncItem1 = createChrItem("./DevInfo/Man", devInfo.getManufacturer());
        SyncItem syncItem3 = createChrItem("./DevInfo/Lang", devInfo.getLanguage());
        SyncItem syncItem4 = createChrItem("./DevInfo/DmV", devInfo.getDmVersion());
        // Array order is DevId, Mod, Man, Lang, DmV, which does not follow the variable numbering.
        return new ReplaceCommand(session, false, null, null, new SyncItem[] {
            syncItem, syncItem2, syncItem1, syncItem3, syncItem4
        });
    }

    public static StatusCommand findFirstStatus(SyncBody syncBody)
    {
        ArrayList arrayList = syncBody.getCommands();
        // Only commands whose session equals a Session built from "1" count. Of those, the first
        // StatusCommand in body order is returned.
        ArrayList arrayList1 = filterByClassAndTarget((SyncElement []) arrayList.toArray(new SyncElement[arrayList.size()]), StatusCommand.class, new Session("1"));
        if (arrayList1.isEmpty())
            return null;
        else
            return (StatusCommand) arrayList1.get(0);
    }

    /**
     * A null session defaults to Session "1", the one findFirstStatus searches. The int i becomes
     * the status data through DataElement.
     */
    public static StatusCommand createStatus(Session session, String s, String s1, String s2, ItemElement itemElement, int i)
    {
        if (session == null)
            session = new Session("1");
        return new StatusCommand(session, s, s1, s2, itemElement, null, null, null, new DataElement(i), null);
    }

    /**
     * Builds a 1226 alert with one item: type is the meta type, then the data, the correlator and
     * an optional source URI.
     */
    public static AlertCommand createIndeterminateCommand(Session session, String type, String data, String correlator, String sourceUri)
    {
        SyncItem[] syncItems = new SyncItem[1];
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setFormat("int");
        itemMeta.setType(type);
        itemMeta.setMark("indeterminate");
        // The source location is optional; a null sourceUri leaves the item without one.
        SyncLocation syncLocation = sourceUri != null ? new SyncLocation(sourceUri) : null;
        ItemData itemData = new ItemData(data);
        syncItems[0] = new SyncItem(null, syncLocation, itemMeta, itemData, false);
        AlertCommand alertCommand = new AlertCommand(session, false, null, 1226, syncItems);
        // The correlator is set after construction, since the constructor call takes none.
        alertCommand.setCorrelator(correlator);
        return alertCommand;
    }

    /**
     * Builds an alert that carries no items, only the code, credential and noResp flag.
     */
    public static AlertCommand createCommand(Session session, boolean noResp, Credential credential, int code)
    {
        return new AlertCommand(session, noResp, credential, code, null);
    }

    /**
     * Returns null when there is no challenge. name and secret are joined as "name:secret"; basic
     * auth sends that pair Base64-encoded, and md5 hashes it as the next comment shows.
     */
    public static Credential buildAuthHeader(AuthElement authElement, String name, String secret)
    {
        if (authElement == null)
            return null;
        String authType = authElement.getType();
        String credential = name + ":" + secret;
        if ("syncml:auth-basic".equals(authType))
        {
            // getBytes uses the platform default charset, so non-ASCII names depend on it.
            credential = new String(Base64Codec.encode(credential.getBytes()));
        } else if ("syncml:auth-md5".equals(authType))
        {
            // The md5 branch needs the challenge to carry a NextNonce; it reads that nonce's
            // bytes.
            byte nonce[] = authElement.getNextNonce().getValue();
            byte hash[];
            // With no nonce bytes the hash input ends right after the colon.
            if (nonce == null || nonce.length == 0)
                nonce = new byte[0];
            else if ("b64".equals(authElement.getFormat()))
                nonce = Base64Codec.decode(nonce);
            // digest = b64(md5(b64(md5(user:password)) + ":" + nonce))
            hash = Base64Codec.encode(SecurityUtils.md5(credential.getBytes()));
            // Sized as hash, colon and nonce. A 16-byte MD5 Base64-encodes to 24 bytes, so an
            // 8-byte nonce gives 24 + 1 + 8 = 33 bytes.
            byte hashInput[] = new byte[hash.length + 1 + nonce.length];
            System.arraycopy(hash, 0, hashInput, 0, hash.length);
            // 58 is the ASCII code for ':'.
            hashInput[hash.length] = 58;
            System.arraycopy(nonce, 0, hashInput, hash.length + 1, nonce.length);
            byte digest[] = SecurityUtils.md5(hashInput);
            credential = new String(Base64Codec.encode(digest));
        } else if ("syncml:auth-MAC".equals(authType))
        {
            // MAC credentials are passed on unchanged
        }

        // An auth type not matched above, null included, keeps the plain "name:secret" text. The
        // resulting header carries the type but no nonce.
        ItemMeta itemMeta = new ItemMeta();
        itemMeta.setType(authType);
        itemMeta.setNextNonce((NextNonce) null);
        return new Credential(new AuthHeader(itemMeta, credential));
    }

    /**
     * Returns the size from the item's meta, or null when the item has no meta.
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
     * Keeps SyncTargetNode elements whose session equals the given one, in input order. An element
     * whose getSession returns null throws.
     */
    public static ArrayList filterByTarget(SyncElement syncElement[], Session session)
    {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < syncElement.length; i++)
            if ((syncElement[i] instanceof SyncTargetNode) && ((SyncTargetNode) syncElement[i]).getSession().equals(session))
                arrayList.add(syncElement[i]);

        return arrayList;
    }

    /**
     * isInstance is false for null entries, so those are dropped.
     */
    public static ArrayList filterByClass(SyncElement syncElement[], Class type)
    {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < syncElement.length; i++)
            if (type.isInstance(syncElement[i]))
                arrayList.add(syncElement[i]);

        return arrayList;
    }

    /**
     * Copies the session matches into an array because filterByClass takes one.
     */
    public static ArrayList filterByClassAndTarget(SyncElement syncElement[], Class type, Session session)
    {
        ArrayList arrayList = filterByTarget(syncElement, session);
        SyncElement syncElement1[] = new SyncElement[arrayList.size()];
        for (int i = 0; i < syncElement1.length; i++)
            syncElement1[i] = (SyncElement) arrayList.get(i);

        return filterByClass(syncElement1, type);
    }

    /**
     * Joins names into ",a,b," and keeps elements whose ",name," occurs in it. For {"Get","Put"}
     * the text is ",Get,Put,": "Put" matches and "Pu" does not. A null names array leaves ",",
     * which matches nothing.
     */
    public static List filterByNames(List list, String names[])
    {
        StringBuffer stringbuffer = new StringBuffer(",");
        for (int i = 0; names != null && i < names.length; i++)
            stringbuffer.append(names[i]).append(',');

        ArrayList arraylist = new ArrayList();
        for (Iterator<SyncElement> iterator = list.iterator(); iterator.hasNext();)
        {
            SyncElement syncElement = iterator.next();
            if (stringbuffer.indexOf("," + syncElement.getName() + ",") >= 0)
                arraylist.add(syncElement);
        }
		return arraylist;
    }

    /**
     * Only an AuthCheckElement can report flagged items; any other element gives false.
     */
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
     * A null response or body counts as true. Otherwise the result is true when every command is a
     * Status, an empty list included.
     */
    public static boolean isFlagged(ResponseElement responseElement)
    {
        if (responseElement == null || responseElement.getBody() == null)
            return true;
        else
            return isAllStatus(responseElement.getBody().getCommands());
    }

    /**
     * Compares each element's name with StatusCommand.COMMAND_NAME; the first mismatch returns
     * false.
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
     * Returns -1 when no status exists for session "1".
     */
    public static int getStatusCode(ResponseElement responseElement)
    {
        StatusCommand statusCommand = getStatusCommand(responseElement);
        if (statusCommand != null)
            return statusCommand.getStatusCode();
        else
            return -1;
    }

    /**
     * Returns the first flagged item of an AuthCheckElement, or null.
     */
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
     * Inspects only the list's last element and returns its first flagged item. An empty list
     * throws IndexOutOfBoundsException.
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

    /**
     * Returns the challenge of the first status for session "1", or null when there is no such
     * status.
     */
    public static AuthElement getChallenge(ResponseElement responseElement)
    {
        StatusCommand statusCommand = getStatusCommand(responseElement);
        if (statusCommand != null)
            return statusCommand.getChallenge();
        else
            return null;
    }

    /**
     * Unlike isFlagged, this does no null check, so a null response or body throws.
     */
    public static StatusCommand getStatusCommand(ResponseElement responseElement)
    {
        return findFirstStatus(responseElement.getBody());
    }
}
