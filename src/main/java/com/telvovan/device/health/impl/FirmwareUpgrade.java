/*
 * Splits a firmware image into 512-byte blocks and frames one block per call for sending to the
 * device. The constructor fixes the block count; each buildBlockPacket call records its block
 * index and send attempt in package-visible fields. MonitorSdk reads those fields back to choose
 * the next packet to build.
 */
package com.telvovan.device.health.impl;

final class FirmwareUpgrade {
	private byte[] data = null;
	private final int UP_PAYLOAD_SIZE = 512;
	int blockCount = 0;
	int blockIndex = 0;
	private int ackCount = 0;
	int sendCount = 0;

	public FirmwareUpgrade(MonitorSdk monitorSdk,byte[] data) {
		super();
		this.data = data;
		// Ceiling division: a 1616-byte image gives 3 full blocks plus 80 bytes, so 4 blocks.
		this.blockCount = this.data.length/UP_PAYLOAD_SIZE+((this.data.length%UP_PAYLOAD_SIZE)>0?1:0);
		this.blockIndex = 0;
		this.ackCount = 0;
	}
	public final byte[] buildBlockPacket(int blockIndex, int sendCount){
        byte[] payload = null;
        this.blockIndex = blockIndex;
        this.sendCount = sendCount;
        if (blockIndex < this.blockCount - 1) {
            payload = new byte[UP_PAYLOAD_SIZE];
        } else {
            int rest = this.data.length % UP_PAYLOAD_SIZE;
            payload = new byte[rest > 0 ? rest : UP_PAYLOAD_SIZE];
        }
        System.arraycopy(this.data, (blockIndex << 9), payload, 0x00, payload.length);
		
        byte[] head = new byte[10];
        head[0] = (byte) 0xEE;
        head[1] = (byte) 0xFF;
        head[2] = (byte) ((payload.length >>> 8) & 0xFF);
        head[3] = (byte) (payload.length);
        head[4] = (byte) (blockIndex);
        head[5] = 0;
        int[] dataok = new int[8];
        dataok[0] = 0;
        dataok[1] = 0;
        dataok[2] = sendCount;
        dataok[3] = 0;
        dataok[4] = 0;
        dataok[5] = 0;
        dataok[6] = 0;
        dataok[7] = 0;
        // sendCount lands at bit 2 of this binary string, so 0 gives 0 and 1 gives 4. Any other
        // value is not a binary digit, and parseInt then throws NumberFormatException.
        String bin = ""+dataok[7]+dataok[6]+dataok[5]+dataok[4]+dataok[3]+dataok[2]+dataok[1]+dataok[0];
        head[6] = (byte) Integer.parseInt(bin,2);
        head[7] = (byte) (this.blockCount - blockIndex);
        head[8] = 0;
        head[9] = 0;
        byte[] d = new byte[payload.length+10];
        System.arraycopy(head,0,d,0,head.length);
        System.arraycopy(payload,0,d,head.length,payload.length);
        int num = 0;
    	for(int i=0;i<d.length;i++){
    		num += (d[i]&0XFF);
    	}
        d[8] =(byte)(((num)>>>8)&0XFF);
        d[9] =(byte)((num)&0XFF);
        return d;
    }
}
