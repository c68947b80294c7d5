/* Stand-in for the host engine's load listener. */
package com.deepe.c.c;

public interface o {
	void onGetError(d error);

	void onGetSuccess(k response);
}
