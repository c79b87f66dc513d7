/*
 * Runs a query for one service whose info is held in field b. The constructor hands the info to
 * the JmDNSImpl together with a TYPE_ANY entry built for the info's d() name, and cancel passes it
 * back through a() unless b.p() is true. Both record builders follow the same rule: while b.a() is
 * false, they add SRV and TXT for d(), and A and AAAA for e() only when e() is non-empty.
 */
package javax.jmdns.impl.a.a;

import java.io.IOException;

import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;
import javax.jmdns.impl.d;
import javax.jmdns.impl.f;
import javax.jmdns.impl.g;
import javax.jmdns.impl.h;

/**
 * Queries for the details of a service.
 */
public class ServiceInfoResolver extends a_2 {

  private final ServiceInfoImpl b;

  public ServiceInfoResolver(JmDNSImpl jmDNSImpl, ServiceInfoImpl info) {
    super(jmDNSImpl);
    this.b = info;
    info.a(this.a());
    this.a().a(info, g.a(info.d(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));
  }

  @Override
  public String b() {
    return "ServiceInfoResolver(" + (this.a() != null ? this.a().v() : "") + ")";
  }

  @Override
  public boolean cancel() {
    boolean result = super.cancel();
    if (!this.b.p()) {
      this.a().a((d) this.b);
    }
    return result;
  }

  @Override
  protected f b(f out) throws IOException {
    if (!this.b.a()) {
      long now = System.currentTimeMillis();

      out = this.a(out, (h) this.a().u().a(this.b.d(), DNSRecordType.TYPE_SRV, DNSRecordClass.CLASS_IN), now);
      out = this.a(out, (h) this.a().u().a(this.b.d(), DNSRecordType.TYPE_TXT, DNSRecordClass.CLASS_IN), now);
      if (this.b.e().length() > 0) {
        out = this.a(out, (h) this.a().u().a(this.b.e(), DNSRecordType.TYPE_A, DNSRecordClass.CLASS_IN), now);
        out = this.a(out, (h) this.a().u().a(this.b.e(), DNSRecordType.TYPE_AAAA, DNSRecordClass.CLASS_IN), now);
      }
    }
    return out;
  }

  @Override
  protected f a(f out) throws IOException {
    if (!this.b.a()) {
      out = this.a(out, g.a(this.b.d(), DNSRecordType.TYPE_SRV, DNSRecordClass.CLASS_IN, false));
      out = this.a(out, g.a(this.b.d(), DNSRecordType.TYPE_TXT, DNSRecordClass.CLASS_IN, false));
      if (this.b.e().length() > 0) {
        out = this.a(out, g.a(this.b.e(), DNSRecordType.TYPE_A, DNSRecordClass.CLASS_IN, false));
        out = this.a(out, g.a(this.b.e(), DNSRecordType.TYPE_AAAA, DNSRecordClass.CLASS_IN, false));
      }
    }
    return out;
  }

  @Override
  protected String c() {
    return "querying service info: " + (this.b != null ? this.b.d() : "null");
  }

}
