/*
 * Routes command packets between this process and others over a Transport built from a channel
 * mask, and runs a background loop that hands queued packets to a CmdProcessor. Incoming traffic
 * arrives through the TransportListener callbacks. Packets whose header carries a tag are replies
 * and go straight to the callback registered under that tag. Untagged packets are queued, and
 * blocking requests are processed at once on the caller's thread. For queued packets that need a
 * response, the sender's channel id is stored per packet so the worker can send the result back,
 * tagged with the original command id, the same id sendAsync registers its callbacks under.
 * setProcessor must be called before traffic arrives, since onReceive discards every packet while
 * no processor is set.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.CmdPriority;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**    
 * 指令分发器 
 */
public class CmdDispatcher implements Transport.TransportListener{

	private Transport transport;           //通道实例
	private CmdQueue cmdQueue; 		 //解析后的指令缓存队列
	/**
	 * Keyed by packet identity, since CmdPacket overrides neither equals nor hashCode; the worker
	 * must remove the entry with the very instance that was queued.
	 */
	private Hashtable<CmdPacket, Integer> pendingIds; //挂起指令id池
	/**
	 * Written by sendAsync under the command id of an outgoing request and read by onReceive under
	 * the tag of an incoming reply.
	 */
	private Hashtable<String,CmdCallback> callbacks; //监听回调列表（基于指令id）
	private CmdProcessor processor;                   //业务指令解析处理器
	/**
	 * Volatile so the worker thread sees the flag set by destroy() on another thread.
	 */
	private volatile boolean destroyed;
	private DispatchLoop dispatchLoop;
	
	public interface CmdProcessor {
		public CmdPacket process(CmdPacket cmd);
	}
	
	@Override
	public void onReceive(int fromId, byte[] header, byte[] data) {
		
		SkyCmdHeader skyHeader = ParcelableUtil.fromBytes(header, SkyCmdHeader.CREATOR);
		//将指令包压入队列
		if(processor == null){
			// Replies and commands alike are dropped here, so tagged replies also need a processor
			// to be set.
			return;
		}
		// A non-empty tag marks a reply, because processCmd sets it to the command id of the
		// request being answered; replies skip the queue and the processor.
		if(skyHeader.getTag().length() > 0){
            String tag = skyHeader.getTag().toString();
            // A tag with no registered callback is ignored, and a matched entry stays in the map
            // after the call.
            CmdCallback callback = callbacks.get(tag);
            CmdPacket packet = null;
            // An empty body is turned into null, so consumers see null rather than a zero-length
            // array.
            if(data != null && data.length > 0){
                packet = new CmdPacket(skyHeader,data);
            }else{
                packet = new CmdPacket(skyHeader,null);
            }
            //将指令包交给tag对应的回调处理
            if(callback != null)
                callback.onResult(packet);
        }else{
			CmdPacket packet = null;
			if(data != null && data.length > 0){
				packet = new CmdPacket(skyHeader,data);
			}else{
				packet = new CmdPacket(skyHeader,null);
			}
			
			// Runs before push, so the packet being added is not affected by the override of its
			// own command name.
			if(skyHeader.isOverride()){					
				cmdQueue.override(skyHeader.getCmd().toString());
			}
			//保存挂起指令对应的通道id
			if(skyHeader.isNeedResponse()){
				pendingIds.put(packet,fromId);
			}
			cmdQueue.push(packet);
		}
	}

	@Override
	public SkyCmdByte onRequest(int fromId, byte[] header, byte[] data) {
		
		SkyCmdHeader skyHeader = ParcelableUtil.fromBytes(header, SkyCmdHeader.CREATOR);
		CmdPacket packet = new CmdPacket(skyHeader,data);
		CmdPacket result = processor.process(packet);
		if(result != null){
			byte[] headerBytes = ParcelableUtil.toBytes(result.getHeader());
			ByteBuffer buffer1 = ByteBuffer.allocate(headerBytes.length);
			buffer1.put(headerBytes);
			byte[] bodyBytes = result.getData();
			if(bodyBytes == null){
				// A null body becomes an empty array, so the reply always carries two arrays.
				bodyBytes = new byte[0];
			}
			ByteBuffer buffer2 = ByteBuffer.allocate(bodyBytes.length);
			buffer2.put(bodyBytes);
			((Buffer) buffer1).flip();
			((Buffer) buffer2).flip();
			// array() returns the whole backing array, which was allocated at exactly the content
			// length, so the flips do not change what is returned.
			return new SkyCmdByte(buffer1.array(),buffer2.array());
		}
		return null;
	}

	/**  
	 * 同步发送指令,并接受回复指令
	 */
	public CmdPacket sendSync(int toId, CmdPacket packet) {
		SkyCmdHeader header = packet.getHeader();
		// Overwrites the source with this transport's id so the receiver knows which channel to
		// answer on.
		header.setSource(String.valueOf(transport.getId()));
        packet.setHeader(header);
        SkyCmdByte result = transport.request(toId, ParcelableUtil.toBytes(header), packet.getData());
        byte[] bytes = null;
        if(result != null){
        	ByteBuffer buffer = ByteBuffer.allocate(result.getBodyBytes().length);
        	buffer.put(result.getBodyBytes());
        	if(buffer != null) bytes = buffer.array();
        }
		// A null result and an empty body both produce a placeholder packet with blank header
		// fields, LOW priority and null data; the reply header is decoded only when the body has
		// bytes.
		if(bytes != null && bytes.length > 0){
			SkyCmdHeader new_header = ParcelableUtil.fromBytes(result.getHeaderBytes(), SkyCmdHeader.CREATOR);
			CmdPacket resPacket = new CmdPacket(new_header, bytes);
			return resPacket;
		}else{
		    SkyCmdHeader headerSch = new SkyCmdHeader("","", "",CmdPriority.LOW,false,false);
			return new CmdPacket(headerSch,null);
		}
	}
	
	/**
	 * 异步发送命令
	 */
	public void sendAsync(int toId, CmdPacket packet, CmdCallback callback) {
		//处理回调标记
		if(callback != null && packet.getHeader().isNeedResponse()){
			callbacks.put(packet.getHeader().getCmdId().toString(), callback);
		}
		SkyCmdHeader header = packet.getHeader();
		header.setSource(String.valueOf(transport.getId()));
		packet.setHeader(header);
		// A null body is replaced by an empty array before it is handed to the transport.
		if(packet.getData() == null){
			packet.setData(new byte[0]);
		}
		transport.send(toId,ParcelableUtil.toBytes(packet.getHeader()),packet.getData());
	}

	/**
	 * 直接发送指令（不设置来源id）
	 */
	public void sendResponse(CmdPacket packet){
		SkyCmdHeader header = packet.getHeader();
		// The header goes out as given: its source is not rewritten and no target id is passed.
		transport.sendDirect(ParcelableUtil.toBytes(header),packet.getData());
	}
	
	/**  
	 *  发送命令
	 */  
	private void sendCmd(int toId, CmdPacket packet) {
		
		// Used only by the worker, to return a result to the channel id stored in pendingIds.
		SkyCmdHeader header = packet.getHeader();
		header.setSource(String.valueOf(transport.getId()));
        packet.setHeader(header);
        transport.send(toId,ParcelableUtil.toBytes(header),packet.getData());
	}
	
	/**
	 *  指令分发器
	 *  @param channelMask 用于创建承载本指令分发器的通道
	 */
	public CmdDispatcher(int channelMask){
    	transport = TransportFactory.create(channelMask);
    	transport.setListener(this);
    	cmdQueue = new CmdQueue();						     //指令本地队列
		pendingIds = new Hashtable<CmdPacket, Integer>();       //挂起指令列表 (指令,通道id)
		callbacks = new Hashtable<String,CmdCallback>();     //指令回调列表(id,callback)
		// Started last, after every map and the queue exist, because run() polls cmdQueue
		// immediately.
		startWorker();
	}

	public void destroy(){
		transport.onDestroy();
		// Setting the flag ends the loop at its next check; the interrupt cuts short a pending
		// sleep or result wait so that check comes sooner.
		destroyed = true;
		if(dispatchLoop != null){
			dispatchLoop.thread.interrupt();
		}
	}
	
	public int getTransportId(){
		return transport.getId();
	}

    public void setProcessor(CmdProcessor processor){
        this.processor = processor;
    }

    public class DispatchLoop implements Runnable{
        ExecutorService executor;
        Thread thread;

        public DispatchLoop(){
            // Single-thread executor, so commands run one at a time in poll order and a task still
            // running after a timeout delays every later one.
            executor = Executors.newSingleThreadExecutor();
            thread = new Thread(this);
        }

        public void start(){
            thread.start();
        }

		@Override
		public void run() {
			// InterruptedException is caught inside the loop, so an interrupt ends it only when
			// destroyed is also true.
			while(!destroyed){
				try{
				    CmdPacket cmd = cmdQueue.poll();
                    if(cmd != null){
                        Future<String> future = executor.submit(new CmdTask(cmd));

                        //等待处理结果，最多5秒
                        String cmdid = future.get(5, TimeUnit.SECONDS);
                        System.out.println("process cmd ==" + cmdid);
                    }else
                        Thread.sleep(50);
				}catch(InterruptedException inex){
					System.out.println("skycmdhandler bad news ! cmd handler on received catch interrupt exception!");
					inex.printStackTrace();
				}catch(ExecutionException exex){
					System.out.println("skycmdhandler bad news ! cmd handler on received catch excution exception!");
					exex.printStackTrace();
				}catch(TimeoutException tex){
					System.out.println("skycmdhandler bad news ! cmd handler on received cmd time out!");
					tex.printStackTrace();
				}
			}
			// shutdownNow interrupts any task still running once the loop has ended.
			executor.shutdownNow();
		}

		public class CmdTask implements Callable{

            CmdPacket cmd;

			@Override
			public Object call() throws Exception {
				return processCmd();
			}

            public CmdTask(CmdPacket cmd){
                this.cmd = cmd;
            }

			public String processCmd() throws Exception {
				CmdPacket result = processor.process(cmd);
				//挂起指令结果处理
				if(cmd.getHeader().isNeedResponse() && result!= null){
					SkyCmdHeader newHeader = result.getHeader();
					// The request's command id becomes the reply tag, which the receiving
					// onReceive uses to find the callback registered by sendAsync.
					newHeader.setTag(cmd.getHeader().getCmdId());					
					result.setHeader(newHeader);
					// remove both fetches and clears the sender's channel id; the Integer is
					// unboxed for sendCmd.
					sendCmd(pendingIds.remove(cmd), result);
				}
				// The command name is returned only for the log line in run().
				return cmd.getHeader().getCmd().toString();
			}
		}
    }


	private void startWorker(){
        dispatchLoop = new DispatchLoop();
        dispatchLoop.start();
	}

    public interface CmdCallback{
        public void onResult(CmdPacket cmd);
    }
}
