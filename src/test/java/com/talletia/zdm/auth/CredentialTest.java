package com.talletia.zdm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.junit.Test;

import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.AuthHeader;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.MacAuthHeader;
import com.talletia.zdm.syncml.model.NextNonce;

public class CredentialTest {

    private final DefaultAuthenticator authenticator = new DefaultAuthenticator();

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }

    private static Credential cred(String type, byte[] nonce, String data) {
        ItemMeta meta = new ItemMeta();
        meta.setType(type);
        meta.setNextNonce(nonce == null ? null : new NextNonce(nonce));
        return new Credential(new AuthHeader(meta, data));
    }

    @Test
    public void theClientAnswersAChallengeWithTheCredentialOfItsFormula() throws Exception {
        AuthElement md5 = AuthElement.createMd5();
        // a received nonce holds the b64 text of the Chal
        md5.setNonce(new NextNonce(b64("n0nce".getBytes()).getBytes()));
        Credential cred = SyncmlUtil.buildAuthHeader(md5, "dev", "pwd");
        assertEquals("syncml:auth-md5", cred.getType());
        assertEquals(b64(md5(b64(md5("dev:pwd")) + ":n0nce")), cred.getData());

        cred = SyncmlUtil.buildAuthHeader(AuthElement.createBasic(), "dev", "pwd");
        assertEquals("syncml:auth-basic", cred.getType());
        assertEquals(b64("dev:pwd".getBytes()), cred.getData());
    }

    @Test
    public void serverMd5AndBasicCredentialsFollowTheirFormulasAndAWrongOneIsRefused() throws Exception {
        // md5: b64(md5(b64(md5(name:password)) ":" nonce))
        String md5 = b64(md5(b64(md5("srv:spw")) + ":n0nce"));
        assertTrue(authenticator.authenticate(cred("syncml:auth-md5", "n0nce".getBytes(), md5), "srv", "spw"));
        assertFalse(authenticator.authenticate(cred("syncml:auth-md5", "n0nce".getBytes(), md5), "srv", "bad"));
        assertFalse(authenticator.authenticate(cred("syncml:auth-md5", "other".getBytes(), md5), "srv", "spw"));

        // basic: b64(name:password)
        String basic = b64("srv:spw".getBytes());
        assertTrue(authenticator.authenticate(cred("syncml:auth-basic", null, basic), "srv", "spw"));
        assertFalse(authenticator.authenticate(cred("syncml:auth-basic", null, basic), "srv", "bad"));
    }

    @Test
    public void theMessageHmacFollowsItsFormulaAndAnotherBodyIsRefused() throws Exception {
        byte[] body = "<SyncML>1</SyncML>".getBytes("UTF-8");
        // mac = b64(md5(b64(md5(name:password)) ":" nonce ":" b64(md5(body))))
        String mac = b64(md5(b64(md5("srv:spw")) + ":n0nce:" + b64(MessageDigest.getInstance("MD5").digest(body))));
        MacAuthHeader header = new MacAuthHeader("algorithm=MD5, username=\"srv\", mac=" + mac);
        header.setDigest(DigestUtil.computeDigest(header.getAlgorithm(), body, "srv", "spw", "n0nce".getBytes()));
        assertEquals(mac, header.getLocalHmac());
        assertTrue(authenticator.authenticate(new Credential(header), "srv", "spw"));

        MacAuthHeader tampered = new MacAuthHeader("algorithm=MD5, username=\"srv\", mac=" + mac);
        tampered.setDigest(DigestUtil.computeDigest("MD5", "<SyncML>2</SyncML>".getBytes("UTF-8"), "srv", "spw",
                "n0nce".getBytes()));
        assertFalse(authenticator.authenticate(new Credential(tampered), "srv", "spw"));
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void anHmacAlgorithmOtherThanMd5IsNotComputed() throws Exception {
        DigestUtil.computeDigest(new MacAuthHeader("algorithm=SHA-1, username=\"srv\", mac=x").getAlgorithm(),
                new byte[1], "srv", "spw", new byte[1]);
    }
}
