#!/usr/bin/env python3
# Stand-in for the SDK's events server, which can't be had: accepts the events that
# PelradexSDK.trackEvent POSTs to its events URL and prints each one.
# python3 stubs/events_server.py [port]  (8765, the port of the pelradex_events_url string)
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Events(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        print('event on', self.path + ':', body.decode('utf-8'), flush=True)
        self.send_response(200)
        self.end_headers()


HTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Events).serve_forever()
