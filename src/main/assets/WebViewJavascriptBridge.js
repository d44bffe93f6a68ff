/* The page side of the bridge: BridgeWebViewClient loads it on each page. The page calls native handlers with callHandler(name, data, callback); messages wait in a queue, the native side is told through a yy:// navigation and fetches the queue with _fetchQueue, whose answer comes back as yy://return/_fetchQueue/QUEUE. Native messages arrive through _handleMessageFromNative. Lines are joined without breaks when loaded: use no line comments. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    function send(message, callback) {
        if (callback) {
            var id = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        sendQueue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }
    function fetchQueue() {
        var queue = JSON.stringify(sendQueue);
        sendQueue = [];
        frame.src = 'yy://return/_fetchQueue/' + queue;
    }
    function handleMessageFromNative(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete callbacks[message.responseId];
            }
            return;
        }
        var reply = function () {};
        if (message.callbackId) {
            reply = function (data) {
                send({responseId: message.callbackId, responseData: data});
            };
        }
        var handler = handlers[message.handlerName];
        if (handler) {
            handler(message.data, reply);
        }
    }
    window.WebViewJavascriptBridge = {
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            send({data: data}, callback);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(event);
})();
