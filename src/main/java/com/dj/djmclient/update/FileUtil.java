/*
 * Splits a byte array into consecutive chunks of at most a given size, the last chunk holding the
 * remainder, in three ways that differ only in their return type. main is a demo that splits 19
 * bytes into chunks of 5 and prints them.
 */
package com.dj.djmclient.update;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil
{
    /**
     * Prints four lines: 0 to 4, 5 to 9, 10 to 14, then 15 to 18.
     */
    public static void main(String[] args)
    {
        byte[] bt = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
        Object[] aa=splitAry(bt,5);
        for (int i=0; i<aa.length; i++)
        {
            byte[] ck = (byte[])aa[i];
            for (int j=0; j<ck.length; j++)
            {
                System.out.print(ck[j] + ", ");

            }
            System.out.println();
        }
    }

    /**
     * @param ary 要分的 byte[]
     * @param subSize 每份的字节数
     * */
    public static List<byte[]> splitABytesData(byte[] ary, int subSize)
    {
    	// Returns null rather than an empty list for null or empty input; each get advances the
    	// buffer position, so remaining shrinks until it reaches zero and ends the loop.
    	if (ary == null || ary.length <= 0) return null;
        ByteBuffer bb = ByteBuffer.wrap(ary);
        List<byte[]> subAryList = new ArrayList<byte[]>();
        while(true) 
        {
            int pos = bb.remaining();
            if (pos <= 0){
                break;
            }
            byte[] sub;
            if (pos >= subSize) 
            {
                sub = new byte[subSize];
            }else 
            {
                sub = new byte[pos];
            }
            bb.get(sub);
            subAryList.add(sub);
        }
        return subAryList;
    }

    /**
     * count is length divided by subSize rounded up, e.g. 19 and 5 give 3 with remainder 4, so 4;
     * elements of the returned array are byte[] and must be cast back by the caller.
     */
    public static Object[] splitAry(byte[] array, int subSize) 
    {
        int count = array.length % subSize == 0 ? array.length / subSize : array.length / subSize + 1; ;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();
        for (int i = 0; i < count; i++) 
        {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            while (j < subSize && index < array.length) 
            {
                list.add(array[index++]);
                j++;
            }
            subAryList.add(list);
        }
        Object[] subAry = new Object[subAryList.size()];
        for (int i = 0; i < subAryList.size(); i++) 
        {
            List<Byte> subList = subAryList.get(i);
            byte[] subAryi = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) 
            {
                subAryi[j] = subList.get(j).byteValue();
            }
            subAry[i] = subAryi;
        }
        return subAry;
    }
    /**
     * Converting size to double makes the division fractional so Math.ceil rounds up, e.g. 19 /
     * 5.0 = 3.8 gives 4 chunks; the last runs from 15 to 20, which is clipped to 19.
     */
    public static byte[][] split_bytes(byte[] bts, int size)
    {
        double subSize = Double.parseDouble(size + "");
        int count = (int) Math.ceil(bts.length / subSize);
        byte[][] sub = new byte[count][];
        for (int i = 0; i < count; i++) {
            int from = (int) (i * subSize);
            int to = (int) (from + subSize);
            if (to > bts.length) {
                to = bts.length;
            }
            sub[i] = Arrays.copyOfRange(bts, from, to);
        }
        return sub;
    }

}
