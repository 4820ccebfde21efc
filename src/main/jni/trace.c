/*
 * Native part of com.beltador.trace (library "trace"): ping (Trace.native_ping) and traceroute
 * (TraceRoute.execute) with ICMP echo over IPv4. It uses an unprivileged ping socket
 * (SOCK_DGRAM/IPPROTO_ICMP) where the system allows one, else a raw socket.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <linux/errqueue.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define ECHO_REPLY 0
#define ECHO_REQUEST 8
#define PING_DATA 56   /* 64-byte ICMP packets, as ping sends */
#define TRACE_BYTES 60 /* whole IPv4 packet of a traceroute probe */

struct icmp_echo {
    uint8_t type, code;
    uint16_t sum, id, seq;
};

/* What came back for one echo: the ICMP type (ECHO_REPLY, 11 time exceeded, 3 unreachable). */
struct answer {
    int type, len, ttl;
    double ms;
    char from[INET_ADDRSTRLEN];
};

static uint16_t next_id;

static int resolve(const char *host, struct sockaddr_in *addr)
{
    struct addrinfo hints, *res;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    if (getaddrinfo(host, NULL, &hints, &res) != 0) {
        return -1;
    }
    memcpy(addr, res->ai_addr, sizeof *addr);
    freeaddrinfo(res);
    return 0;
}

/* Sets *raw when only a raw socket could be had; -1 when neither. */
static int open_icmp(int *raw)
{
    int on = 1;
    int fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    *raw = fd < 0;
    if (fd < 0) {
        return socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
    }
    /* ICMP errors (time exceeded) reach a ping socket only through its error queue. */
    setsockopt(fd, IPPROTO_IP, IP_RECVERR, &on, sizeof on);
    setsockopt(fd, IPPROTO_IP, IP_RECVTTL, &on, sizeof on);
    return fd;
}

static double since_ms(const struct timespec *start)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - start->tv_sec) * 1000.0 + (now.tv_nsec - start->tv_nsec) / 1e6;
}

static int send_echo(int fd, const struct sockaddr_in *to, uint16_t id, uint16_t seq, int data)
{
    unsigned char pkt[sizeof(struct icmp_echo) + PING_DATA];
    struct icmp_echo *h = (struct icmp_echo *) pkt;
    uint32_t sum = 0;
    int i, len = (int) sizeof *h + data;
    memset(pkt, 0, sizeof pkt);
    for (i = 0; i < data; i++) {
        pkt[sizeof *h + i] = (unsigned char) i;
    }
    h->type = ECHO_REQUEST;
    h->id = htons(id);
    h->seq = htons(seq);
    for (i = 0; i < len; i += 2) {
        sum += (pkt[i] << 8) | (i + 1 < len ? pkt[i + 1] : 0);
    }
    while (sum >> 16) {
        sum = (sum & 0xffff) + (sum >> 16);
    }
    h->sum = htons((uint16_t) ~sum);
    return sendto(fd, pkt, len, 0, (const struct sockaddr *) to, sizeof *to) == len ? 0 : -1;
}

/* Whether an ICMP echo header is ours (a ping socket's id is the kernel's, so only seq counts). */
static int ours(const unsigned char *p, int type, int raw, uint16_t id, uint16_t seq)
{
    const struct icmp_echo *h = (const struct icmp_echo *) p;
    return h->type == type && ntohs(h->seq) == seq && (!raw || ntohs(h->id) == id);
}

/* Waits up to timeout_ms after sent for what answers echo seq; the ICMP type, or -1 for none. */
static int receive(int fd, int raw, uint16_t id, uint16_t seq, const struct timespec *sent,
                   int timeout_ms, struct answer *a)
{
    unsigned char buf[1500], ctl[512];
    struct sockaddr_in from;
    for (;;) {
        int left = timeout_ms - (int) since_ms(sent);
        struct pollfd p = {fd, POLLIN, 0};
        struct iovec iov = {buf, sizeof buf};
        struct msghdr m;
        struct cmsghdr *c;
        const struct sockaddr_in *offender = NULL;
        ssize_t n;
        int err;
        if (left <= 0 || poll(&p, 1, left) <= 0) {
            return -1;
        }
        memset(&m, 0, sizeof m);
        m.msg_name = &from;
        m.msg_namelen = sizeof from;
        m.msg_iov = &iov;
        m.msg_iovlen = 1;
        m.msg_control = ctl;
        m.msg_controllen = sizeof ctl;
        err = !raw && (p.revents & POLLERR);
        n = recvmsg(fd, &m, MSG_DONTWAIT | (err ? MSG_ERRQUEUE : 0));
        if (n < (ssize_t) sizeof(struct icmp_echo)) {
            continue;
        }
        a->ms = since_ms(sent);
        a->ttl = 0;
        if (raw) {
            /* IP header, ICMP header, and for an error the IP header and echo it answers. */
            int hl = (buf[0] & 0x0f) * 4, inner;
            if (n < hl + 8) {
                continue;
            }
            a->type = buf[hl];
            a->ttl = buf[8];
            a->len = (int) n - hl;
            inet_ntop(AF_INET, &from.sin_addr, a->from, sizeof a->from);
            if (a->type == ECHO_REPLY && ours(buf + hl, ECHO_REPLY, raw, id, seq)) {
                return a->type;
            }
            inner = hl + 8 + (buf[hl + 8] & 0x0f) * 4;
            if ((a->type == 3 || a->type == 11) && n >= inner + 8 && buf[hl + 8 + 9] == IPPROTO_ICMP
                    && ours(buf + inner, ECHO_REQUEST, raw, id, seq)) {
                return a->type;
            }
            continue;
        }
        for (c = CMSG_FIRSTHDR(&m); c != NULL; c = CMSG_NXTHDR(&m, c)) {
            if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_TTL) {
                memcpy(&a->ttl, CMSG_DATA(c), sizeof a->ttl);
            } else if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_RECVERR) {
                struct sock_extended_err *ee = (struct sock_extended_err *) CMSG_DATA(c);
                if (ee->ee_origin == SO_EE_ORIGIN_ICMP) {
                    a->type = ee->ee_type;
                    offender = (const struct sockaddr_in *) SO_EE_OFFENDER(ee);
                }
            }
        }
        if (err) {
            /* The error queue gives back the echo we sent, and the sender of the error. */
            if (offender != NULL && ours(buf, ECHO_REQUEST, raw, id, seq)) {
                a->len = (int) n;
                inet_ntop(AF_INET, &offender->sin_addr, a->from, sizeof a->from);
                return a->type;
            }
        } else if (ours(buf, ECHO_REPLY, raw, id, seq)) {
            a->type = ECHO_REPLY;
            a->len = (int) n;
            inet_ntop(AF_INET, &from.sin_addr, a->from, sizeof a->from);
            return a->type;
        }
    }
}

/* One echo: sends it and waits for its answer. */
static int probe(int fd, int raw, const struct sockaddr_in *to, uint16_t id, uint16_t seq,
                 int data, int timeout_ms, struct answer *a)
{
    struct timespec sent;
    clock_gettime(CLOCK_MONOTONIC, &sent);
    if (send_echo(fd, to, id, seq, data) < 0) {
        return -1;
    }
    return receive(fd, raw, id, seq, &sent, timeout_ms, a);
}

static uint16_t new_id(void)
{
    return (uint16_t) (getpid() + __sync_fetch_and_add(&next_id, 1));
}

JNIEXPORT void JNICALL
Java_com_beltador_trace_Trace_native_1ping(JNIEnv *env, jclass cls, jstring domain, jint count,
                                           jint timeout)
{
    const char *host = (*env)->GetStringUTFChars(env, domain, NULL);
    jmethodID on_parse = (*env)->GetStaticMethodID(env, cls, "onParseHost",
                                                   "(Ljava/lang/String;Ljava/lang/String;)V");
    jmethodID on_received = (*env)->GetStaticMethodID(env, cls, "onReceived",
                                                      "(ILjava/lang/String;IID)V");
    struct sockaddr_in to;
    struct answer a;
    char ip[INET_ADDRSTRLEN];
    int fd = -1, raw, seq;
    uint16_t id = new_id();
    if (host == NULL || on_parse == NULL || on_received == NULL) {
        goto out;
    }
    if (resolve(host, &to) < 0) {
        goto out;
    }
    inet_ntop(AF_INET, &to.sin_addr, ip, sizeof ip);
    (*env)->CallStaticVoidMethod(env, cls, on_parse, domain, (*env)->NewStringUTF(env, ip));
    if ((*env)->ExceptionCheck(env) || (fd = open_icmp(&raw)) < 0) {
        goto out;
    }
    for (seq = 1; seq <= count; seq++) {
        if (probe(fd, raw, &to, id, (uint16_t) seq, PING_DATA, timeout, &a) == ECHO_REPLY) {
            jstring from = (*env)->NewStringUTF(env, a.from);
            (*env)->CallStaticVoidMethod(env, cls, on_received, a.len, from, seq, a.ttl, a.ms);
            (*env)->DeleteLocalRef(env, from);
            if ((*env)->ExceptionCheck(env)) {
                break;
            }
        }
    }
out:
    if (fd >= 0) {
        close(fd);
    }
    if (host != NULL) {
        (*env)->ReleaseStringUTFChars(env, domain, host);
    }
}

struct trace {
    JNIEnv *env;
    jclass cls;
    jmethodID header, ttl, route, delay, append;
};

/* Hands one piece of traceroute's output to TraceRoute.appendResult. */
static int append(struct trace *t, const char *text)
{
    jstring s = (*t->env)->NewStringUTF(t->env, text);
    (*t->env)->CallStaticVoidMethod(t->env, t->cls, t->append, s);
    (*t->env)->DeleteLocalRef(t->env, s);
    return (*t->env)->ExceptionCheck(t->env) ? -1 : 0;
}

/* Calls TraceRoute.on_route for one hop address; first is set for the hop's first answer. */
static int route(struct trace *t, const char *name, const char *ip, int ttl, int first)
{
    jstring n = (*t->env)->NewStringUTF(t->env, name), i = (*t->env)->NewStringUTF(t->env, ip);
    (*t->env)->CallStaticVoidMethod(t->env, t->cls, t->route, n, i, ttl, (jboolean) first);
    (*t->env)->DeleteLocalRef(t->env, n);
    (*t->env)->DeleteLocalRef(t->env, i);
    return (*t->env)->ExceptionCheck(t->env) ? -1 : 0;
}

static void string_at(JNIEnv *env, jobjectArray array, int i, char *buf, size_t size)
{
    jstring js = (jstring) (*env)->GetObjectArrayElement(env, array, i);
    const char *s = js == NULL ? NULL : (*env)->GetStringUTFChars(env, js, NULL);
    snprintf(buf, size, "%s", s == NULL ? "" : s);
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, js, s);
    }
    if (js != NULL) {
        (*env)->DeleteLocalRef(env, js);
    }
}

/*
 * traceroute [-I] [-m max_ttl] [-q nqueries] [-w waittime] host: ICMP echoes with TTL 1, 2, ...
 * until the host answers or max_ttl is passed. Every hop that answers is reported by name and
 * address; a hop where no probe is answered is reported as "*". Exit code 0 once the trace ran,
 * 1 when no ICMP socket can be had, 2 for a bad command or an unknown host.
 */
JNIEXPORT jint JNICALL
Java_com_beltador_trace_TraceRoute_execute(JNIEnv *env, jobject thiz, jobjectArray command)
{
    struct trace t = {env, (*env)->GetObjectClass(env, thiz)};
    struct sockaddr_in to;
    char host[256] = "", ip[INET_ADDRSTRLEN], line[NI_MAXHOST + 64];
    int max_ttl = 30, queries = 3, wait_ms = 5000, fd, raw, ttl, q, i;
    int n = command == NULL ? 0 : (*env)->GetArrayLength(env, command);
    uint16_t id = new_id(), seq = 0;

    t.header = (*env)->GetStaticMethodID(env, t.cls, "on_header",
                                         "(Ljava/lang/String;Ljava/lang/String;II)V");
    t.ttl = (*env)->GetStaticMethodID(env, t.cls, "on_ttl", "(I)V");
    t.route = (*env)->GetStaticMethodID(env, t.cls, "on_route",
                                        "(Ljava/lang/String;Ljava/lang/String;IZ)V");
    t.delay = (*env)->GetStaticMethodID(env, t.cls, "on_delay", "(D)V");
    t.append = (*env)->GetStaticMethodID(env, t.cls, "appendResult", "(Ljava/lang/String;)V");
    if (!t.header || !t.ttl || !t.route || !t.delay || !t.append) {
        return 1;
    }
    /* command[0] is the program name. */
    for (i = 1; i < n; i++) {
        char arg[256], value[32] = "";
        string_at(env, command, i, arg, sizeof arg);
        if (arg[0] != '-') {
            snprintf(host, sizeof host, "%s", arg);
        } else if (arg[1] != '\0' && strchr("mqw", arg[1]) != NULL && arg[2] == '\0' && i + 1 < n) {
            string_at(env, command, ++i, value, sizeof value);
            if (arg[1] == 'm') {
                max_ttl = atoi(value);
            } else if (arg[1] == 'q') {
                queries = atoi(value);
            } else {
                wait_ms = (int) (atof(value) * 1000);
            }
        }
        /* Other options, -I among them, change nothing: the probes are always ICMP echoes. */
    }
    if (host[0] == '\0' || max_ttl < 1 || max_ttl > 255 || queries < 1 || wait_ms < 0
            || resolve(host, &to) < 0) {
        return 2;
    }
    if ((fd = open_icmp(&raw)) < 0) {
        return 1;
    }
    inet_ntop(AF_INET, &to.sin_addr, ip, sizeof ip);
    (*env)->CallStaticVoidMethod(env, t.cls, t.header, (*env)->NewStringUTF(env, host),
                                 (*env)->NewStringUTF(env, ip), max_ttl, TRACE_BYTES);
    snprintf(line, sizeof line, "traceroute to %s (%s), %d hops max, %d byte packets\n", host, ip,
             max_ttl, TRACE_BYTES);
    if ((*env)->ExceptionCheck(env) || append(&t, line) < 0) {
        goto out;
    }
    for (ttl = 1; ttl <= max_ttl; ttl++) {
        char last[INET_ADDRSTRLEN] = "", name[NI_MAXHOST];
        int reached = 0;
        (*env)->CallStaticVoidMethod(env, t.cls, t.ttl, ttl);
        snprintf(line, sizeof line, "%2d ", ttl);
        if ((*env)->ExceptionCheck(env) || append(&t, line) < 0) {
            goto out;
        }
        setsockopt(fd, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl);
        for (q = 0; q < queries; q++) {
            struct answer a;
            struct sockaddr_in from = {0};
            if (probe(fd, raw, &to, id, ++seq, TRACE_BYTES - 28, wait_ms, &a) < 0) {
                if (append(&t, " *") < 0) {
                    goto out;
                }
                continue;
            }
            from.sin_family = AF_INET;
            inet_pton(AF_INET, a.from, &from.sin_addr);
            /* Like traceroute, the name and address are written once while they stay the same. */
            if (strcmp(last, a.from) != 0) {
                if (getnameinfo((struct sockaddr *) &from, sizeof from, name, sizeof name, NULL, 0, 0)) {
                    snprintf(name, sizeof name, "%s", a.from);
                }
                snprintf(line, sizeof line, " %s (%s)", name, a.from);
            } else {
                line[0] = '\0';
            }
            snprintf(line + strlen(line), sizeof line - strlen(line), "  %.3f ms", a.ms);
            if (route(&t, name, a.from, ttl, last[0] == '\0') < 0) {
                goto out;
            }
            (*env)->CallStaticVoidMethod(env, t.cls, t.delay, a.ms);
            if ((*env)->ExceptionCheck(env) || append(&t, line) < 0) {
                goto out;
            }
            snprintf(last, sizeof last, "%s", a.from);
            reached |= to.sin_addr.s_addr == from.sin_addr.s_addr;
        }
        if ((last[0] == '\0' && route(&t, "*", "*", ttl, 1) < 0) || append(&t, "\n") < 0) {
            goto out;
        }
        if (reached) {
            break;
        }
    }
out:
    close(fd);
    return 0;
}
