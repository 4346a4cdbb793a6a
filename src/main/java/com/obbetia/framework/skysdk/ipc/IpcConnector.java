/*
 * Defines the Binder contract between clients and a central connector: counting connected clients,
 * sending and requesting commands by transport id, registering a client's ICmdReceiver callback
 * with its package name, unregistering it by client id, and looking up a uid by package name. Stub
 * decodes each transaction in onTransact and calls the matching abstract method. Proxy encodes the
 * same arguments in the same order and blocks for the reply. The callback passed to
 * registerCallback crosses as a binder and is rebuilt as an ICmdReceiver on the receiving side.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcConnector extends IInterface {

	/**  
	 *  获取当前连接对象数（进程数） 
	 */  
	public int getClientCount() throws RemoteException;
	
	/**  
	 * 发送指令    
	 */
	public void sendCmd(int transportId, byte[] headerBytes, byte[] dataBytes) throws RemoteException;
	
	/**  
	 * 远程调用 
	 */
	public byte[] requestCmd(int transportId, byte[] headerBytes, byte[] dataBytes) throws RemoteException;

	/**
	 * 客户端注册回调接口  
	 */
	public void registerCallback(int clientId, String pkgName, ICmdReceiver callback) throws RemoteException;
	
	/**
	 * 客户端退出回调接口    
	 */
	public void unregisterCallback(int clientId) throws RemoteException;
	
	public int getUidByPackage(String pkgName) throws RemoteException;
	
	/**
	 * 连接器中介实现 
	 */
	public abstract static class Stub extends Binder implements IpcConnector {

		/**
		 * Codes need not follow the order the methods are declared in; what matters is that Stub
		 * and Proxy use the same constant, for example sendCmd travels as code 2.
		 */
		static final int TRANSACTION_getClientCount = 1;
		static final int TRANSACTION_send = 2;
		static final int TRANSACTION_requestCmd = 3;
		static final int TRANSACTION_registerCallback = 4;
		static final int TRANSACTION_getUidByPackage = 5;
		static final int TRANSACTION_unregisterCallback = 6;
		
		/**
		 * The interface token is checked against this exact string, so any caller must write the
		 * same one to be accepted.
		 */
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.IIPCConnector";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object for a same-process binder, a Proxy otherwise, and null for a
		 * null binder.
		 */
		public static IpcConnector asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			if (iin != null && iin instanceof IpcConnector) {
				return (IpcConnector) iin;
			}
			return new IpcConnector.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {

			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_getClientCount: {
				data.enforceInterface(DESCRIPTOR);
				// No arguments beyond the token; the reply carries the count after the
				// no-exception marker.
				int result = this.getClientCount();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}

			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				int id = data.readInt();
				String pkgName = data.readString();
				// A client that passed a null callback reaches registerCallback with null, because
				// Proxy writes a null binder and asInterface returns null for it.
				ICmdReceiver callback = ICmdReceiver.Stub.asInterface(data
						.readStrongBinder());
				registerCallback(id, pkgName,callback);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Only the client id is sent, so unregistering is keyed by id alone.
				int id = data.readInt();
				unregisterCallback(id);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUidByPackage: {
				data.enforceInterface(DESCRIPTOR);
				String packageName = data.readString();
				// The uid is written after the no-exception marker, where Proxy reads it.
				int result = getUidByPackage(packageName);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_send: {
				data.enforceInterface(DESCRIPTOR);
				int transportId = data.readInt();
				// Same argument layout as ICmdReceiver's send: int, header bytes, body bytes.
				byte[] header = data.createByteArray();
				byte[] body = data.createByteArray();
				this.sendCmd(transportId, header, body);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_requestCmd: {
				data.enforceInterface(DESCRIPTOR);
				int transportId = data.readInt();
				byte[] header = data.createByteArray();
				byte[] body = data.createByteArray();
				byte[] result = this.requestCmd(transportId, header, body);
				reply.writeNoException();
				// A null result is written as a null array, which Proxy reads back as null.
				reply.writeByteArray(result);
				return true;
			}

			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IpcConnector {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int getClientCount() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				// Returned only after a successful readInt; a failed call throws instead of
				// returning this 0.
				int result = 0;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes every call here block until the stub replies.
					mRemote.transact(Stub.TRANSACTION_getClientCount, _data,
							_reply, 0);
					_reply.readException();
					result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return result;
			}
			
			@Override
			public void sendCmd(int transportId, byte[] headerBytes, byte[] dataBytes) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(transportId);
					_data.writeByteArray(headerBytes);
					_data.writeByteArray(dataBytes);
					mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public byte[] requestCmd(int transportId, byte[] headerBytes, byte[] dataBytes) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(transportId);
					_data.writeByteArray(headerBytes);
					_data.writeByteArray(dataBytes);
					mRemote.transact(Stub.TRANSACTION_requestCmd, _data, _reply, 0);
					_reply.readException();
					return _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(int clientId, String pkgName, ICmdReceiver callback) throws RemoteException {

				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clientId);
					_data.writeString(pkgName);
					// A null callback becomes a null binder, matching the stub's decoding.
					_data.writeStrongBinder((callback != null) ? callback
							.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public int getUidByPackage(String pkgName)
					throws RemoteException {

				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgName);
					mRemote.transact(Stub.TRANSACTION_getUidByPackage, _data,
							_reply, 0);
					_reply.readException();
					int result = _reply.readInt();
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public void unregisterCallback(int clientId)
					throws RemoteException {

				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clientId);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
		}

	}

}
