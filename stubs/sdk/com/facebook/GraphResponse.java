// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): a Graph answer.
package com.facebook;

public class GraphResponse {
}
