/*
 * Glide loader factory that builds OkHttpUrlLoader instances for GlideUrl models from an OkHttp
 * call factory. Without an explicit client, it gets one from ClientHolder. ClientHolder creates a
 * single process-wide client lazily, using double-checked locking, and stores it in a volatile
 * static field. Every default-built factory therefore shares that one client.
 */
package com.stone.jinduoduo.common.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.stone.qhttps.HttpClientFactory;

import java.io.InputStream;

@kotlin.Metadata
public final class OkHttpUrlLoaderFactory implements ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream> {
  /**
   * Volatile, so a client stored inside the synchronized block is visible to threads that read it
   * outside the lock.
   */
  private static volatile okhttp3.Call.Factory okHttpClient;
  
  public static final ClientHolder companion = new ClientHolder(null);
  
  private final okhttp3.Call.Factory client;
  
  public OkHttpUrlLoaderFactory() {
    this(null, 1, null);
  }
  
  public OkHttpUrlLoaderFactory(okhttp3.Call.Factory client) {
    this.client = client;
  }
  
  // Default-argument constructor: bit 0 of the mask selects the shared client
  public OkHttpUrlLoaderFactory(okhttp3.Call.Factory client, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    // With mask 1, as the no-argument constructor and OkHttpGlideModule pass, the client argument
    // is ignored and the shared client is used.
    this((mask & 1) != 0 ? ClientHolder.obtainClient(companion) : client);
  }
  
  public static final okhttp3.Call.Factory getOkHttpClient() {
    return okHttpClient;
  }
  
  public static final void setOkHttpClient(okhttp3.Call.Factory client) {
    okHttpClient = client;
  }
  
  public final ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(multiFactory, "multiFactory");
    okhttp3.Call.Factory client = this.client;
    if (client == null)
      kotlin.jvm.internal.Intrinsics.throwNpe(); 
    return new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader(client);
  }
  
  /**
   * Nothing to release; the shared client outlives any one factory.
   */
  public void teardown() {}
  
  @kotlin.Metadata
  public static final class ClientHolder {
    private ClientHolder() {}
    
    public ClientHolder(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }
    
    public static final okhttp3.Call.Factory obtainClient(ClientHolder holder) {
      return holder.createClient();
    }
    
    private final okhttp3.Call.Factory createClient() {
      if (OkHttpUrlLoaderFactory.getOkHttpClient() == null)
        synchronized (com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory.class) {
          // Checked again under the lock so that two threads passing the first check together
          // create only one client.
          if (OkHttpUrlLoaderFactory.getOkHttpClient() == null)
            OkHttpUrlLoaderFactory.setOkHttpClient(HttpClientFactory.createClientWithListener$default(HttpClientFactory.instance, null, 1, null)); 
        }  
      return OkHttpUrlLoaderFactory.getOkHttpClient();
    }
  }
}
