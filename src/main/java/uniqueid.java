import java.util.UUID;

public class uniqueid {

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// Generate the UUID
	    UUID uuid = UUID.randomUUID();
	    System.out.println(uuid);

	    // Split it into its respective parts
	    long lsb    = uuid.getLeastSignificantBits();
	    long msb    = uuid.getMostSignificantBits();
	    
	    long nanoTime = System.nanoTime(); 
	    System.out.println(nanoTime);
	    
	    // Bytes 0-7 hold the UUID's high half, 8-15 its low half and 16-23 nanoTime, each
	    // big-endian. The result prints as 48 hex digits.
	    byte[] correlId = new byte[24] ;
	    
	    /* This method is used to extract value for UUID 24 bytes*/
	    for(int i = 0; i < 8; i++) {
	        correlId[7-i] = (byte)((msb >> (i * 8)) & 0xFF);
	        correlId[15 - i] = (byte)((lsb >> (i * 8)) & 0xFF);
	        correlId[23-i] = (byte)((nanoTime >> (i * 8)) & 0xFF);
	    }

	    // Print out those bytes
	    System.out.println(byteArrayToHex(correlId));
	}
		
	public static String byteArrayToHex(byte[] a) {
		   StringBuilder sb = new StringBuilder();
		   for(byte b: a){
		      // b&0xff keeps each byte in 0-255, so every byte prints as exactly two digits.
		      sb.append(String.format("%02x", b&0xff));
		   }
		   return sb.toString();
		}

}
