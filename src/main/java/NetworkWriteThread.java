/*
 * Sends the client's packets on one background thread at a time, over HTTP requests or a socket,
 * and reports connection events to listeners. send puts packets on sendQueue, and tracked ones
 * also on pendingQueue until acknowledge removes them. The active thread writes them out and, over
 * HTTP, stores each reply as a framed reader for pollResponse. Events wait as byte-and-payload
 * pairs in outgoingQueue until dispatchEvents hands them to ByteListener objects. The static
 * activeThread decides which thread may keep looping: start2 and detach replace or clear it, and a
 * superseded thread stops at its next check.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public final class NetworkWriteThread extends Thread {

   /**
    * One minute by default; setPingInterval replaces it, and the socket loop adds it to
    * nextPingTime after each ping.
    */
   private static long pingIntervalMillis = 1 * 60000L;
   /**
    * Time of the next socket ping; 0 turns pings off, which start2 does until setPingInterval sets
    * a time.
    */
   private static volatile long nextPingTime;
   /**
    * Written as a short after the int 2 in every ping frame.
    */
   private static volatile int pingCounter;
   private static short protocolVersion = (short)-32768;
   /**
    * Limits both consecutive HTTP send failures and socket open attempts; the fourth failure ends
    * the thread.
    */
   private static int maxRetries = 4;
   private static long connectTimeoutMillis = 60000L;
   private static long retryDelayMillis = 30000L;
   private static ObjectList listeners = new ObjectList();
   /**
    * Holds events as pairs, a boxed event byte followed by its payload, which may be null. Both
    * enqueue methods add the two under one lock, so dispatchEvents can remove two at a time.
    */
   private static ObjectLinkedList outgoingQueue = new ObjectLinkedList();
   /**
    * Tracked packets waiting for acknowledge, oldest first; only the head is checked for a
    * matching type or expiry.
    */
   private static ObjectList pendingQueue = new ObjectList();
   /**
    * 1 selects HTTP, and any other value selects the socket loop in run, though isTransportReady
    * recognises only 0 and 1.
    */
   private static int transportMode;
   /**
    * Packets not yet sent. A packet is removed only after it is written (socket) or its reply is
    * read (HTTP), so a failure leaves it queued for the next attempt or thread.
    */
   private static ObjectLinkedList sendQueue = new ObjectLinkedList();
   /**
    * Replies from HTTP mode, each parsed from a 5-byte header plus the body.
    */
   private static ObjectLinkedList responseQueue = new ObjectLinkedList();
   private HttpConnection httpConnection;
   private SocketConnection socketConnection;
   private DataOutputStream outputStream;
   private DataInputStream inputStream;
   /**
    * The one thread allowed to keep looping and to post events through enqueueMessageIfRunning;
    * null stops whichever thread is running.
    */
   private static volatile NetworkWriteThread activeThread;
   private static NetworkConnection connectionManager;
   private static int retryCount = 0;
   /**
    * Set by cancelAll; makes the socket loop write an int 0 on its next pass that has nothing to
    * send.
    */
   private static volatile boolean idleFlushRequested = false;

   /**
    * Restarts pings from GameMidlet.startTime. If that time is already past, the socket loop pings
    * at once and then adds the interval until it catches up with the clock.
    */
   public static void setPingInterval(int code, long interval) {
      pingCounter = 11;
      pingIntervalMillis = interval;
      nextPingTime = GameMidlet.startTime;
   }

   public static void addListener(ByteListener listener) {
      listeners.addElement(listener);
   }

   public static void removeListener(ByteListener listener) {
      listeners.removeElement(listener);
   }

   /**
    * Callable from any thread; locking outgoingQueue keeps each event next to its payload.
    */
   public static void enqueueMessage(byte event, Object payload) {
      synchronized(outgoingQueue) {
         outgoingQueue.add(BoxCache.valueOf(event));
         outgoingQueue.add(payload);
      }
   }

   /**
    * Drops the event unless called on the active thread, so a superseded thread's late failures or
    * end notices never reach listeners.
    */
   private static void enqueueMessageIfRunning(byte event, Object payload) {
      if(Thread.currentThread() != activeThread) {
         return;
      } else {
         synchronized(outgoingQueue) {
            outgoingQueue.add(BoxCache.valueOf(event));
            outgoingQueue.add(payload);
         }
      }
   }

   /**
    * Drains every queued pair but passes listeners only the event byte; the payload is removed and
    * dropped. The lock is released before listeners run, and they are called from a copy of the
    * list, so a listener may add or remove listeners or queue events during the call.
    */
   public static void dispatchEvents() {
      byte event;
      while(true) {
         synchronized(outgoingQueue) {
            if(outgoingQueue.size() < 2) {
               break;
            }

            event = ((Byte)outgoingQueue.removeAt(0)).byteValue();
            outgoingQueue.removeAt(0);
         }

         ByteListener[] snapshot;
         int count = (snapshot = (ByteListener[])listeners.copyTo(new ByteListener[listeners.size()])).length;

         for(int index = 0; index < count; ++index) {
            ByteListener listener = snapshot[index];
            listener.onValue(event);
         }
      }

      // After the drain, an expired head of pendingQueue is queued as event 9, so listeners see it
      // on the next call, and again on each call while isExpired stays true for it.
      if(connectionManager != null && isTransportReady()) {
         synchronized(pendingQueue) {
            if(!pendingQueue.isEmpty() && ((Packet)pendingQueue.firstElement()).isExpired()) {
               enqueueMessage((byte)9, pendingQueue.firstElement());
            }
         }
      }
   }

   /**
    * Only a type equal to the head's removes it; any other type, or an empty queue, changes
    * nothing. Emptying the queue posts event 8.
    */
   public static void acknowledge(short type) {
      synchronized(pendingQueue) {
         if(!pendingQueue.isEmpty()) {
            Packet first;
            if((first = (Packet)pendingQueue.firstElement()).type == type) {
               pendingQueue.removeElementAt(0);
               if(pendingQueue.isEmpty()) {
                  enqueueMessage((byte)8, (Object)null);
               }
            }

         }
      }
   }

   public static boolean hasPendingRequests() {
      synchronized(pendingQueue) {
         return !pendingQueue.isEmpty();
      }
   }

   /**
    * Stamps the pending packets, posts event 7 with the head, then asks the socket loop for an
    * idle write; an empty queue returns before any of this and leaves the flag unset.
    */
   public static void cancelAll() {
      synchronized(pendingQueue) {
         if(pendingQueue.isEmpty()) {
            return;
         }

         Stateful iterator = pendingQueue.iterator();

         while(iterator.isEnabled()) {
            ((Packet)iterator.getValue()).stamp();
         }

         enqueueMessage((byte)7, pendingQueue.firstElement());
      }

      idleFlushRequested = true;
   }

   /**
    * Taking activeThread here makes every older thread stop at its next loop check. Both
    * connection flags start false, so isTransportReady is false until this thread connects.
    */
   private NetworkWriteThread() {
      activeThread = this;
      if(connectionManager == null) {
         connectionManager = new NetworkConnection();
      }

      connectionManager.setForceOffline(false);
      connectionManager.setConnected(false);
   }

   public final String toString() {
      return "Network-Write-Thread";
   }

   /**
    * Starts a new thread in the current mode with all queues kept.
    */
   public static void restart(boolean reset) {
      start2(transportMode, false);
   }

   /**
    * Clearing activeThread first stops the old thread; the constructor then makes the new one
    * active. With clearQueues, events, pending packets and unsent packets are dropped, but
    * responseQueue keeps its replies. Pings stay off until setPingInterval is called.
    */
   public static void start2(int mode, boolean clearQueues) {
      activeThread = null;
      transportMode = mode;
      if(clearQueues) {
         clearPackets(outgoingQueue);
         clearPendingQueue(pendingQueue);
         clearPackets(sendQueue);
      }

      nextPingTime = 0L;
      (new NetworkWriteThread()).start();
   }

   private static void clearPendingQueue(ObjectList queue) {
      synchronized(queue) {
         queue.removeAllElements();
      }
   }

   private static void clearPackets(ObjectLinkedList queue) {
      synchronized(queue) {
         queue.clear();
      }
   }

   /**
    * Any running thread exits at its next check, and its later events are dropped.
    */
   public static void detach() {
      activeThread = null;
   }

   public final void run() {
      // Posts event 0, then stamps the packets already queued before choosing the transport.
      enqueueMessageIfRunning((byte)0, (Object)null);
      synchronized(sendQueue) {
         Stateful iterator = sendQueue.iterator();

         while(iterator.isEnabled()) {
            ((Packet)iterator.getValue()).stamp();
         }
      }

      try {
         if(transportMode == 1) {
            NetworkWriteThread thread = this;
            retryCount = 0;
            // With nothing to send, HTTP counts as ready at once and event 1 is posted; otherwise
            // readiness waits for the first good reply.
            if(sendQueue.isEmpty()) {
               connectionManager.setForceOffline(true);
               enqueueMessageIfRunning((byte)1, (Object)null);
            }

            while(thread == activeThread) {
               Packet packet = null;
               synchronized(sendQueue) {
                  if(sendQueue.size() > 0) {
                     // The packet is only peeked. It leaves the queue after its reply is read, so
                     // a failed request is retried with the same packet.
                     packet = (Packet)sendQueue.getFirst();
                  }
               }

               if(packet == null) {
                  // Polls every 50 ms instead of waiting on the queue.
                  Thread.sleep(50L);
                  continue;
               }

               try {
                  thread.httpConnection = connectionManager.openHttpConnection();
                  thread.httpConnection.setRequestMethod("POST");
                  thread.httpConnection.setRequestProperty("Content-Length", String.valueOf(packet.size()));
                  thread.outputStream = thread.httpConnection.openDataOutputStream();
                  packet.writeTo(thread.outputStream);
                  thread.outputStream.flush();
                  int responseCode;
                  // A status other than 200 is thrown and counted as a failed attempt below.
                  if((responseCode = thread.httpConnection.getResponseCode()) != 200) {
                     throw new RuntimeException(new StringBuffer().append("Http.ResponseCode=").append(responseCode).toString());
                  }

                  thread.inputStream = thread.httpConnection.openDataInputStream();
                  byte[] body;
                  // A reply starting with "<wml" is not game data: the packet stays queued and is sent again
                  if((body = BinaryPacketReader.readAll(thread.inputStream, -1)).length >= 4 && body[0] == 60 && body[1] == 119 && body[2] == 109 && body[3] == 108) {
                     continue;
                  }

                  if(!connectionManager.isForceOffline()) {
                     connectionManager.setForceOffline(true);
                     enqueueMessageIfRunning((byte)1, (Object)null);
                  }

                  int length;
                  byte[] frame;
                  (frame = new byte[(length = body.length) + 5])[0] = (byte)(packet.type >>> 8);
                  frame[1] = (byte)packet.type;
                  frame[2] = 0;
                  frame[3] = (byte)(length >>> 8);
                  frame[4] = (byte)length;
                  System.arraycopy(body, 0, frame, 5, length);
                  synchronized(sendQueue) {
                     sendQueue.remove(packet);
                  }

                  // The packet is already dequeued, but a thread replaced during the request drops
                  // the reply instead of queuing it.
                  if(activeThread != thread) {
                     break;
                  }

                  synchronized(responseQueue) {
                     responseQueue.add(BinaryPacketReader.fromBytes(frame));
                  }

                  // A success resets the count, so only consecutive failures end the thread.
                  retryCount = 0;
               } catch (SecurityException e) {
                  throw e;
               } catch (Exception e) {
                  // Failures below the limit loop straight back to the same packet with no delay.
                  // The fourth in a row ends the thread: as event 6 if HTTP had already become
                  // ready, and as event 5 if it never had.
                  ++retryCount;
                  if(retryCount >= maxRetries) {
                     throw connectionManager.isForceOffline()?new Exception():new ConnectionNotFoundException();
                  }
               } finally {
                  // Runs after every attempt, including the early continue for a markup reply.
                  // Close errors, such as on a stream never opened, are ignored, and the fields
                  // are reset.
                  try {
                     thread.inputStream.close();
                  } catch (Throwable ignored) {
                     ;
                  }

                  try {
                     thread.outputStream.close();
                  } catch (Throwable ignored) {
                     ;
                  }

                  try {
                     thread.httpConnection.close();
                  } catch (Throwable ignored) {
                     ;
                  }

                  thread.inputStream = null;
                  thread.outputStream = null;
                  thread.httpConnection = null;
               }
            }
         } else {
            try {
               this.runSocketLoop();
            } finally {
               this.closeStreams();
            }
         }
      } catch (SecurityException e) {
         enqueueMessageIfRunning((byte)4, e);
      } catch (ConnectionNotFoundException e) {
         enqueueMessageIfRunning((byte)5, e);
      } catch (Throwable e) {
         enqueueMessageIfRunning((byte)6, e);
      }

      enqueueMessageIfRunning((byte)3, (Object)null);
   }

   private void runSocketLoop() throws Exception {
      // An exception on attempts 1 to 3 is swallowed and the next attempt is made; one on attempt
      // 4 is rethrown. A SecurityException is rethrown at once.
      int attempt = 1;

      while(true) {
         try {
            this.socketConnection = connectionManager.openSocket();
            if(this.socketConnection != null) {
               break;
            }
         } catch (SecurityException e) {
            throw e;
         } catch (Exception e) {
            if(attempt == maxRetries) {
               throw e;
            }
         }

         ++attempt;
      }

      this.inputStream = this.socketConnection.openDataInputStream();
      // An output stream from the connection manager takes precedence; the socket's own stream is
      // used only when that returns null.
      this.outputStream = connectionManager.openOutputStream();
      if(this.outputStream == null) {
         this.outputStream = this.socketConnection.openDataOutputStream();
      }

      connectionManager.setConnected(true);
      // Posted without the active-thread check; a NetworkReadThread is then started with this
      // writer.
      enqueueMessage((byte)1, (Object)null);
      (new NetworkReadThread(this)).start();
      idleFlushRequested = false;

      while(this == activeThread) {
         // nextPingTime advances by the interval rather than from now. E.g. with a one-minute
         // interval and the clock 120500 ms past nextPingTime, three pings go out on successive
         // passes.
         if(nextPingTime > 0L && System.currentTimeMillis() >= nextPingTime) {
            nextPingTime += pingIntervalMillis;
            this.outputStream.writeInt(2);
            this.outputStream.writeShort(pingCounter);
            this.outputStream.flush();
         }

         boolean queueEmpty;
         synchronized(sendQueue) {
            queueEmpty = sendQueue.isEmpty();
         }

         if(!queueEmpty) {
            // Each packet is written before it is removed, so a packet whose write fails stays
            // queued; one flush follows the whole batch.
            while(this == activeThread) {
               Packet packet;
               synchronized(sendQueue) {
                  if(sendQueue.isEmpty()) {
                     break;
                  }

                  packet = (Packet)sendQueue.getFirst();
               }

               packet.writeTo(this.outputStream);
               synchronized(sendQueue) {
                  sendQueue.remove(packet);
               }
            }

            this.outputStream.flush();
         } else if(idleFlushRequested) {
            this.outputStream.writeInt(0);
            this.outputStream.flush();
         }

         idleFlushRequested = false;
         // Waits only when the pass found the queue empty; send's notifyAll cuts the 100 ms wait
         // short.
         if(queueEmpty) {
            synchronized(sendQueue) {
               sendQueue.wait(100L);
            }
         }
      }
   }

   /**
    * A tracked packet that becomes the only pending one posts event 7; later ones wait behind it
    * with no event of their own.
    */
   static void send(Packet packet, boolean tracked) {
      if(tracked) {
         synchronized(pendingQueue) {
            pendingQueue.addElement(packet);
            if(pendingQueue.size() == 1) {
               enqueueMessage((byte)7, packet);
            }
         }
      }

      synchronized(sendQueue) {
         sendQueue.add(packet);
         sendQueue.notifyAll();
      }
   }

   /**
    * Returns the oldest HTTP reply, or null when none is waiting.
    */
   public static BinaryPacketReader pollResponse() {
      synchronized(responseQueue) {
         return responseQueue.size() > 0?(BinaryPacketReader)responseQueue.removeAt(0):null;
      }
   }

   /**
    * Gives up the active role if this thread still holds it, and ignores close errors.
    */
   private synchronized void closeStreams() {
      if(activeThread == this) {
         activeThread = null;
      }

      try {
         this.inputStream.close();
      } catch (Throwable ignored) {
         ;
      }

      try {
         this.outputStream.close();
      } catch (Throwable ignored) {
         ;
      }

      try {
         this.socketConnection.close();
      } catch (Throwable ignored) {
         ;
      }

      this.inputStream = null;
      this.outputStream = null;
      this.socketConnection = null;
   }

   public static long getConnectTimeoutMillis() {
      return connectTimeoutMillis;
   }

   public static long getRetryDelayMillis() {
      return retryDelayMillis;
   }

   /**
    * Mode 1 uses the flag that HTTP mode sets through setForceOffline(true), and mode 0 uses the
    * socket's connected flag; any other mode is never ready.
    */
   public static boolean isTransportReady() {
      return transportMode == 1 && connectionManager.isForceOffline() || transportMode == 0 && connectionManager.isConnected();
   }

   public static int getTransportMode() {
      return transportMode;
   }

   public static void setConnectionManager(NetworkConnection manager) {
      connectionManager = manager;
   }

   public static void setProtocolVersion(short version) {
      protocolVersion = (short)1027;
   }

   static NetworkWriteThread getActiveThread() {
      return activeThread;
   }

   /**
    * Null whenever the thread has no open stream, such as after closeStreams.
    */
   static DataInputStream getInputStream(NetworkWriteThread thread) {
      return thread.inputStream;
   }

   static short getProtocolVersion() {
      return protocolVersion;
   }

   static ObjectLinkedList getOutgoingQueue() {
      return outgoingQueue;
   }

   static void clearPacketQueue(ObjectLinkedList queue) {
      clearPackets(queue);
   }

   static ObjectLinkedList getSendQueue() {
      return sendQueue;
   }

   static ObjectLinkedList getResponseQueue() {
      return responseQueue;
   }

   static ObjectList getPendingQueue() {
      return pendingQueue;
   }

   static void clearPendingRequests(ObjectList queue) {
      clearPendingQueue(queue);
   }

   static void closeConnectionOf(NetworkWriteThread thread) {
      thread.closeStreams();
   }
}
