/*
 * Loads a firmware image off the main thread and turns it into a queue of framed packets for the
 * BLE service. It reads the bytes from the asset named by the first execute argument when source
 * is null, or else from the file at source. It splits them into chunks of at most 2048 bytes and
 * prefixes each with a 20-byte header carrying a sync pattern, index, length, total count and
 * CRC32. The listener must be a BleService.FirmwareUpdateCallback: it gets start and failure
 * states on the "FirmwareUpdateState" bus, and a built queue goes to the service to send.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;

import app.event.MapEvent;
import com.valdalix.x2pro.service.BleService;
import com.valdalix.x2pro.service.BleService.FirmwareUpdateCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.zip.CRC32;

/**
 * 读取文件异步任务
 * source表示sdcard下文件的路径，为空时读取assets下名称为paths[0]的文件
 */
public class FirmwareLoadTask extends AsyncTask<String, Integer, Queue<byte[]>> {
    
    /**
     * Held weakly so the Context can be collected while the task runs. If it is gone, the asset
     * branch reads nothing and the task ends with a null queue.
     */
    public final WeakReference<Context> contextRef;
    public final String source;
    /**
     * Must be set before execute. If it is left null, no callbacks or events are sent.
     */
    public Listener listener;
    
    public FirmwareLoadTask(Context context, String source) {
        contextRef = new WeakReference<>(context);
        this.source = source;
    }
    
    @Override
    public Queue<byte[]> doInBackground(String... paths) {
        byte[] data = null;
        if (source == null) { //读取assets下bin文件
            String src = paths[0];
            ByteArrayOutputStream baos = null;
            BufferedInputStream bis = null;
            int length;
            byte[] buffer = new byte[8192];
            try {
                if (contextRef.get() != null) {
                    baos = new ByteArrayOutputStream();
                    bis = new BufferedInputStream(contextRef.get().getAssets().open(src));
                    while ((length = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                        baos.flush();
                    }
                    data = baos.toByteArray();
                }
                
            } catch (IOException ie) {
                ie.printStackTrace();
            } finally {
                try {
                    if (bis != null) {
                        // Closing baos alongside bis is sound here because baos is always created
                        // before bis in this branch.
                        bis.close();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else { //读取sdcard下bin文件
            File src = new File(source);
            // A missing path or a directory leaves data null, so onPostExecute reports failure.
            if (src.exists() && src.isFile()) {
                ByteArrayOutputStream baos = null;
                BufferedInputStream bis = null;
                int length;
                byte[] buffer = new byte[8192];
                try {
                    bis = new BufferedInputStream(new FileInputStream(source));
                    baos = new ByteArrayOutputStream();
                    while ((length = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                        baos.flush();
                    }
                    data = baos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        Queue<byte[]> queue = null;
        if (data != null) {
            queue = new LinkedList<>();
            Queue<byte[]> chunks = new LinkedList<>();
            //按2048字节分包
            int loadedBytes = 0;
            int dataCount = 0;
            do {
                // The remaining bytes are copied into temp only to measure them. For example, 5000
                // bytes split into chunks of 2048, 2048 and 904.
                byte[] temp = new byte[data.length - dataCount];
                System.arraycopy(data, dataCount, temp, 0, data.length - dataCount);

                if (temp.length <= 2048) {
                    byte[] chunk = new byte[temp.length];
                    System.arraycopy(temp, 0, chunk, 0, chunk.length);
                    chunks.offer(chunk);
                    dataCount += chunk.length;
                } else {
                    byte[] chunk = new byte[2048];
                    System.arraycopy(data, dataCount, chunk, 0, chunk.length);
                    chunks.offer(chunk);
                    dataCount += chunk.length;
                }
            } while (dataCount < data.length);
            
            //计算并组装命令到队列中
            int packetIndex = 0;
            // Each chunk is peeked for its size and CRC and polled only when it is copied into the
            // packet, so each pass consumes exactly one chunk.
            while (chunks.peek() != null) {
                //已计算数据的大小
                loadedBytes += Objects.requireNonNull(chunks.peek()).length;
                
                final CRC32 crc = new CRC32();
                crc.update(chunks.peek(), 0, Objects.requireNonNull(chunks.peek()).length); //参数的大小可变，数据包不同CRC不同
                
                byte[] headers = new byte[20];
                // Bytes 0 to 5 are a fixed sync pattern that starts every packet.
                headers[0] = (byte) 0xbb;  //同步帧头
                headers[1] = (byte) 0x01;  //同步帧头
                headers[2] = (byte) 0x02;  //同步帧头
                headers[3] = (byte) 0x03;  //同步帧头
                headers[4] = (byte) 0x04;  //同步帧头
                headers[5] = (byte) 0x05;  //同步帧头
                // The index and the length each take only the first two bytes returned by
                // PacketCodec.intToBytes.
                byte[] indexBytes = PacketCodec.intToBytes(packetIndex);
                headers[6] = indexBytes[0]; //包序号
                headers[7] = indexBytes[1];
                byte[] lengthBytes = PacketCodec.intToBytes(Objects.requireNonNull(chunks.peek()).length); //每个包的长度，最大2048
                headers[8] = lengthBytes[0];
                headers[9] = lengthBytes[1];
                
                // Only packet 0 carries the total count. chunks.size() is read before the first
                // poll, so it is the full count, e.g. 3 for a 5000-byte file.
                if (packetIndex == 0) {
                    byte[] total = PacketCodec.intToBytes(chunks.size()); //含有的包数
                    headers[10] = total[0];
                    headers[11] = total[1];
                }
                
                // The CRC32 covers only this chunk's data and goes into bytes 12 to 15, taken from
                // the first four bytes of longToBytes.
                byte[] crcBuf = PacketCodec.longToBytes(crc.getValue()); //校验码
                headers[12] = crcBuf[0];
                headers[13] = crcBuf[1];
                headers[14] = crcBuf[2];
                headers[15] = crcBuf[3];
                // Called only after every other header field is filled in.
                PacketCodec.appendChecksum(headers);
                
                //将命令与数据拼接后添加到队列中
                byte[] packet = new byte[Objects.requireNonNull(chunks.peek()).length + 20];
                System.arraycopy(headers, 0, packet, 0, 20);
                System.arraycopy(chunks.peek(), 0, packet, 20, Objects.requireNonNull(chunks.poll()).length);
                queue.offer(packet);
                packetIndex++;
                
                //回调通知
                int percent = loadedBytes * 100 / data.length;
                publishProgress(percent);
            }
        }
        return queue;
    }
    
    @Override
    public void onCancelled(Queue<byte[]> bytes) {
        super.onCancelled(bytes);
    }
    
    @Override
    public void onPostExecute(Queue<byte[]> queue) {
        super.onPostExecute(queue);
        if (listener != null) {
            // Any other Listener implementation fails here with a ClassCastException.
            FirmwareUpdateCallback callback = (FirmwareUpdateCallback) listener;
            if (queue == null) {
                // State 3 marks a load failure: a missing file, a lost Context or a read error all
                // end up with a null queue.
                callback.event.value = 3;
                LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(callback.event);
            } else {
                BleService service = callback.service;
                // The queue and its starting size are stored on the service before
                // sendNextPacket(false) starts sending, so the service has both when the first
                // packet goes out.
                service.packetQueue = queue;
                service.totalPackets = queue.size();
                callback.service.sendNextPacket(false);
            }
        }
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            FirmwareUpdateCallback callback = (FirmwareUpdateCallback) listener;
            MapEvent event = callback.event;
            // State 1 with progress 0 is posted before any reading begins.
            event.value = 1;
            event.values.put("progress", 0);
            LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(callback.event);
        }
    }
    
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
    
    @Override
    public void onCancelled() {
        super.onCancelled();
    }
    
    /**
     * 固件加载回调，由BleService.FirmwareUpdateCallback实现
     */
    public interface Listener {
    }
}
