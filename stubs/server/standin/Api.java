// Stands in for one area of the servers' API: answers the endpoint names it registered with Http.on.
package standin;

public interface Api {
    Reply call(String name, Req r) throws Exception;
}
