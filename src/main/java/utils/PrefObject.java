/*
 * Converts an object to bytes with Java serialization and back; the object must be Serializable,
 * and reading needs its class loadable or ClassNotFoundException follows.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefObject {

	public static byte[] object2Bytes(Object o) throws IOException {
	     ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	     ObjectOutputStream oos = new ObjectOutputStream(baos); 
	     oos.writeObject(o); 	      
	     return baos.toByteArray(); 
	}

	public static Object bytes2Object(byte raw[]) throws IOException, ClassNotFoundException { 
	     ByteArrayInputStream bais = new ByteArrayInputStream(raw); 
	     ObjectInputStream ois = new ObjectInputStream(bais); 
	     return ois.readObject(); 
	}

}
