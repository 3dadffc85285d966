/*
 * Base fragment for the tabs that talk to the PC. onCreate takes the shared TCP object, and
 * subclasses pass each send result to PopUpMessage. A result of 0 does nothing. Any other result
 * shows a toast, drops the connection and closes the host activity, so a failed send always ends
 * the session.
 */
package com.mitalio.mousekit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Base of the four control tabs. The shared TCP connection is ready before onCreateView, and the
 * pads report each transfer through PopUpMessage as TCP_Activity does.
 */
public abstract class TCP_Fragment extends Fragment {

    /**
     * Set in onCreate, so it is null in anything that runs before that.
     */
    protected TCP tcp;

    /** The pads call this while a finger is down; each tab fades its own buttons. */
    public void setButtonsHide(boolean hide) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tcp = TCP.SingleTon(getActivity());
    }

    /**
     * 0 is success. 1 means not connected, -2 means timed out, and -1 or any other value counts as
     * a transfer failure.
     */
    protected void PopUpMessage(int state) {
        switch (state) {
            case 0:
                return;
            case -1:
                PopUpMessageWithMsg(getString(R.string.transfer_failure));
                break;
            case 1:
                PopUpMessageWithMsg(getString(R.string.not_connected_to_pc));
                break;
            case -2:
                PopUpMessageWithMsg(getString(R.string.transfer_time_exceeded));
                break;
            default:
                PopUpMessageWithMsg(getString(R.string.transfer_failure));
                break;
        }

        // Reached only for a nonzero state. The connection is released before the activity
        // finishes.
        tcp.ReleaseConnection();
        getActivity().finish();
    }

    protected void PopUpMessageWithMsg(String msg) {
        Toast message = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        // Centered, then moved 200 pixels up from the middle of the screen.
        message.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -200);
        message.show();
    }
}
