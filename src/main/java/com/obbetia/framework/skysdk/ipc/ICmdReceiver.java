/*
 * Defines a Binder interface with two calls, a send with no result and a request that returns
 * bytes, each carrying a transport id plus header and body byte arrays. Stub is the receiving
 * side: onTransact checks the interface token, reads the arguments in the order Proxy writes them
 * and invokes the abstract methods. Proxy is the calling side, returned by asInterface when the
 * binder belongs to another process. Both sides must keep the same codes, descriptor and argument
 * order.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端收发指令回调接口
 *
 */
public interface ICmdReceiver extends IInterface {

	/**  
	 * 发送指令 
	 */
	public void sendCmd(int transportId, byte[] headerBytes, byte[] dataBytes)
			throws RemoteException;

	/**  
	 * 远程调用 
	 */
	public byte[] requestCmd(int transportId, byte[] headerBytes,
			byte[] dataBytes) throws RemoteException;

	public abstract static class Stub extends Binder implements ICmdReceiver {

		/**
		 * These codes must match on both ends, since Proxy sends them and onTransact switches on
		 * them.
		 */
		static final int TRANSACTION_sendCmd = 1;
		static final int TRANSACTION_requestCmd = 2;

		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.ICmdReceiver";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder from the same process yields the local object directly, skipping marshalling;
		 * any other is wrapped in a Proxy, and null gives null.
		 */
		public static ICmdReceiver asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			if (iin != null && iin instanceof ICmdReceiver) {
				return (ICmdReceiver) iin;
			}
			return new ICmdReceiver.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {

			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_sendCmd: {
				// enforceInterface rejects a parcel whose token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				int transportId = data.readInt();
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
				// Written after the no-exception marker, matching Proxy's readException then
				// createByteArray; a null result travels as a null array.
				reply.writeByteArray(result);
				return true;
			}

			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICmdReceiver {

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
			public void sendCmd(int transportId, byte[] headerBytes,
					byte[] dataBytes) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(transportId);
					_data.writeByteArray(headerBytes);
					_data.writeByteArray(dataBytes);
					// Flags 0 means the call blocks until the stub has replied.
					mRemote.transact(Stub.TRANSACTION_sendCmd, _data, _reply, 0);
					// Rethrows any exception the remote side reported in the reply.
					_reply.readException();
				} finally {
					// Recycled in finally so the parcels go back to the pool even when the call
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public byte[] requestCmd(int transportId, byte[] headerBytes,
					byte[] dataBytes) throws RemoteException {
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

		}

	}

}
