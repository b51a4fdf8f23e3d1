package com.stone.jinduoduo.common.glide;

import a.i;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.o;
import com.bumptech.glide.load.c.r;
import com.stone.qhttps.HttpClientFactory;

import java.io.InputStream;

@a.Metadata
public final class OkHttpUrlLoaderFactory implements o<com.bumptech.glide.load.c.g, InputStream> {
  /**
   * Volatile so that the client built under the lock in createClient is seen by other threads.
   */
  private static volatile b.e.a_2 okHttpClient;
  
  public static final ClientHolder companion = new ClientHolder(null);
  
  private final b.e.a_2 client;
  
  public OkHttpUrlLoaderFactory() {
    this(null, 1, null);
  }
  
  public OkHttpUrlLoaderFactory(b.e.a_2 client) {
    this.client = client;
  }
  
  // Default-argument constructor: bit 0 of the mask selects the shared client
  public OkHttpUrlLoaderFactory(b.e.a_2 client, int mask, a.d.b.d_2 marker) {
    // When bit 0 is set, the passed client is ignored; OkHttpGlideModule passes mask 1.
    this((mask & 1) != 0 ? ClientHolder.obtainClient(companion) : client);
  }
  
  public static final b.e.a_2 getOkHttpClient() {
    return okHttpClient;
  }
  
  public static final void setOkHttpClient(b.e.a_2 client) {
    okHttpClient = client;
  }
  
  public final n<com.bumptech.glide.load.c.g, InputStream> a(r multiFactory) {
    a.d.b.f.l(multiFactory, "multiFactory");
    b.e.a_2 client = this.client;
    // A null client only comes from the one-argument constructor given null.
    if (client == null)
      a.d.b.f.Fo(); 
    return (n<com.bumptech.glide.load.c.g, InputStream>)new com.bumptech.glide.integration.okhttp3.c_2(client);
  }
  
  public void rW() {}
  
  @a.Metadata
  public static final class ClientHolder {
    private ClientHolder() {}
    
    public ClientHolder(a.d.b.d_2 marker) {
      this();
    }
    
    public static final b.e.a_2 obtainClient(ClientHolder holder) {
      return holder.createClient();
    }
    
    private final b.e.a_2 createClient() {
      // Double-checked: the outer check skips the lock once the client exists, and the inner check
      // stops two threads from each building a client.
      if (OkHttpUrlLoaderFactory.getOkHttpClient() == null)
        synchronized (com.bumptech.glide.integration.okhttp3.c_2.a_2.class) {
          if (OkHttpUrlLoaderFactory.getOkHttpClient() == null)
            OkHttpUrlLoaderFactory.setOkHttpClient((b.e.a_2)HttpClientFactory.createClientWithListener$default(HttpClientFactory.instance, null, 1, null)); 
          i unit = i.bhl;
        }  
      return OkHttpUrlLoaderFactory.getOkHttpClient();
    }
  }
}
