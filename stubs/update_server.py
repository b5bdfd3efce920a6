#!/usr/bin/env python3
"""Stand-in for the app's update server (the real one can't be had here).

Serves GET /umbraco/api/ServiceCenters/GetUpdates?modifiedSinceUtc=yyyy-MM-dd HH:mm:ss
(also in the absolute form a client sends through a proxy) on 127.0.0.1, answering
{"Published": [published stations modified after the date], "UnpublishedIds": [ids of
unpublished stations modified after the date]}, computed from stations.json on each request.
Run: python3 stubs/update_server.py PORT
"""
import json
import os
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'stations.json')
FORMAT = '%Y-%m-%d %H:%M:%S'
FIELDS = ('Id', 'Title', 'Country', 'Region', 'City', 'Lat', 'Lng', 'Phones')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != '/umbraco/api/ServiceCenters/GetUpdates':
            return self.answer(404, {'Message': 'not found'})
        try:
            since = datetime.strptime(parse_qs(url.query)['modifiedSinceUtc'][0], FORMAT)
        except (KeyError, ValueError):
            return self.answer(400, {'Message': 'modifiedSinceUtc must be yyyy-MM-dd HH:mm:ss'})
        with open(DATA, encoding='utf-8') as f:
            changed = [s for s in json.load(f) if datetime.strptime(s['ModifiedUtc'], FORMAT) > since]
        self.answer(200, {
            'Published': [{k: s[k] for k in FIELDS} for s in changed if s['Published']],
            'UnpublishedIds': [s['Id'] for s in changed if not s['Published']],
        })

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
