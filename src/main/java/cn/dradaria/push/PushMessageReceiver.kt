/*
 * Extends the SDK's push message receiver. Each callback first hands the event to the base class
 * and then only writes log lines. onMessage checks the command name against four fixed strings and
 * logs either success or the failure reason. onTags and onTopics log how many items came in and
 * then each item by its index. onRegistered logs the outcome, and onNotificationMessage logs the
 * clicked event. No state is kept between callbacks.
 */
package cn.dradaria.push

import android.util.Log
import v1.CommandResult
import v1.PushEvent

class PushMessageReceiver : cn.dradaria.neopush.sdk.PushMessageReceiver() {

    private val logTag = "ExternPushMessageReceiv"

    override fun onMessage(result: CommandResult?) {
        super.onMessage(result)
        // A null result returns here, before its command, success flag or reason is read.
        if (result == null) {
            Log.i(logTag, "on command result is null ")
            return
        }
        // These four checks are separate ifs rather than else branches, so a command that matches
        // none of the strings is dropped without any log line.
        if ("set_alias" == result.command) {
            if (result.isSuccess) {
                Log.i("xxx", "set alias success")
            } else {
                Log.i("xxx", "set alias fail Reason is " + result.reason)
            }
        }
        if ("set_topic" == result.command) {
            if (result.isSuccess) {
                Log.i("xxx", "set topic success")
            } else {
                Log.i("xxx", "set topic fail Reason is " + result.reason)
            }
        }

        if ("unregister_app" == result.command) {
            if (result.isSuccess) {
                Log.i("xxx", "unregister app success")
            } else {
                Log.i("xxx", "unregister app fail Reason is " + result.reason)
            }
        }

        if ("unset_topic" == result.command) {
            if (result.isSuccess) {
                Log.i("xxx", "unset topic success")
            } else {
                Log.i("xxx", "unset topic  fail Reason is " + result.reason)
            }
        }
    }

    override fun onNotificationMessage(event: PushEvent?) {
        super.onNotificationMessage(event)
        // The event is logged through its string form, and the trailing "listener : null" is fixed
        // text.
        Log.i("xxx", "I click message ,the content is $event listener : null")

    }

    override fun onTags(list: List<*>?) {
        super.onTags(list)
        // A null or empty list logs a warning and returns, so the loop below only ever sees at
        // least one item.
        if (null == list || list.isEmpty()) {
            Log.w(logTag, "I receive 0 message")
            return
        } else {
            if (!list.isEmpty()) {
                Log.i("xxx", "I receive " + list.size + " message")

                for (i in list.indices) {
                    Log.i("xxx", "the NO.$i is" + list[i])
                }
            }
        }

    }

    override fun onRegistered(result: CommandResult?) {
        super.onRegistered(result)

        // The safe call turns a null result into null, which is not equal to true, so a null
        // result takes the fail branch.
        if (result?.isSuccess == true) {
            Log.i("xxx", "register success $result")

        } else {
            Log.i("xxx", "register fail")
        }

    }

    override fun onTopics(list: List<*>?) {
        super.onTopics(list)
        // Unlike onTags, a null or empty topic list produces no log line at all.
        if (null != list && !list.isEmpty()) {
            Log.i("xxx", "I have set " + list.size + " topics")
            var i = 0
            while (i < list.size) {
                Log.i("xxx", "the NO.$i is" + list[i])

                i++
            }

        }
    }

    companion object {

    }
}
