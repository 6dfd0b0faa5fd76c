/*
 * Exposes a FOTA "mandatory" setting to the device-management tree as a reader and writer. Reads
 * and writes are routed by path through handler enums, which call into the stored value kept by
 * MandatoryUpdateHelper. A read with a null buffer returns the value's length, and a read with a
 * buffer copies the bytes into it.
 */
package com.talletia.zdm.mo;

import android.content.Context;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

public class FOTAMandatory 
	implements FotaReader, FotaWriter
{
	
	private static final int FAILURE_CODE = -1;
	private static final int SUCCESS_CODE = 0;

	protected static final FOTAMandatory INSTANCE = new FOTAMandatory();

	private Context context = null;

	public FOTAMandatory() 
	{
		context = App.getInstance().getApplicationContext();
	}

	protected int writeFotaMandatory(int values, byte[] buffer)
	{
		int number = 1;
		// Decodes the written bytes with the platform default charset and stores them as the
		// mandatory value.
		String str = new String(buffer);
		Logger.debug(this, "writeFOTAMandatory: " + str);
		MandatoryUpdateHelper.storeMandatoryValue(context, str);
		return number;
	}

	
	@Override
	public int readValue(String path, int size, byte[] buffer)
	{
		int err = FAILURE_CODE;
		// Returns -1 unless a handler's path matches.
		for (ReadEnum.FOTAMandatoryReadHandler readfota : ReadEnum.FOTAMandatoryReadHandler.values())
		{
			if (readfota.path.equals(path))
			{
				err = readfota.handle(size, buffer);
				Logger.debug(this, "FOTAMandatory read is " + readfota.name());
				break;
			}
		}
		return err;
	}

	@Override
	public int writeValue(String path, int size, byte[] content, int sessionId)
	{
		// The result is always 1, whether or not any handler path matched.
		for (WriteEnum.FOTAMandatoryWriteHandler wreFOTAMandatory : WriteEnum.FOTAMandatoryWriteHandler.values())
		{
			if (wreFOTAMandatory.path.equals(path))
			{
				wreFOTAMandatory.handle(size, content);
				Logger.debug(this, "FOTAMandatory write is " + wreFOTAMandatory.name());
				break;
			}
		}
		return 1;
	}

	protected int readFotaMandatory(int size, byte[] buffer)
	{
		// Falls back to "0" when nothing is stored.
		String strParam = MandatoryUpdateHelper.getStoredString(context, "0");
		int number = strParam.length();
		Logger.debug(this, "readFOTAMandatory: " + strParam);
		if (buffer != null)
		{
			// ByteBuffer.put throws BufferOverflowException if the buffer is shorter than the
			// encoded value.
			ByteBuffer.wrap(buffer).put(strParam.getBytes());
			number = 0;
			Logger.debug(this, "value = " + strParam);
		}
		return number;
	}

}
